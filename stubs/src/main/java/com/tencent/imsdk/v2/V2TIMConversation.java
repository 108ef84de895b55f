// Stand-in for Tencent's IM SDK: one one-to-one conversation of a user with another user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String userID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;
    long lastSeq;

    V2TIMConversation(String userID) {
        this.userID = userID;
    }

    /**
     * The other user's id.
     */
    public String getUserID() {
        return userID;
    }

    public V2TIMMessage getLastMessage() {
        synchronized (V2TIMManager.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
