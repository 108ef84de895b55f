// Stand-in for Tencent's TUIKit, which no registry serves: one row of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

public class ConversationInfo {
    private final String id;
    private final int unRead;
    private final String lastMessageSummary;

    public ConversationInfo(V2TIMConversation conversation) {
        id = conversation.getUserID();
        unRead = conversation.getUnreadCount();
        V2TIMMessage last = conversation.getLastMessage();
        if (last == null) {
            lastMessageSummary = "";
        } else if (last.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            lastMessageSummary = last.getTextElem().getText();
        } else {
            lastMessageSummary = "[自定义消息]";
        }
    }

    /**
     * The IM stand-in keeps one-to-one conversations only.
     */
    public boolean isGroup() {
        return false;
    }

    /**
     * The other user's id.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return id;
    }

    public int getUnRead() {
        return unRead;
    }

    public String getLastMessageSummary() {
        return lastMessageSummary;
    }
}
