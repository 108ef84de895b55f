// Stand-in for Tencent's IM SDK: making, storing and reading messages, kept by V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> mListeners = new ArrayList<>();

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = new V2TIMMessage();
        message.customElem = new V2TIMCustomElem(data);
        return message;
    }

    /**
     * Stores the message in the logged-in user's conversation with userID only, as sent by sender.
     */
    public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String userID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        V2TIMManager.store(msg, sender == null ? owner : sender, owner, userID);
        callback.onSuccess(msg);
        return msg.msgID;
    }

    /**
     * Up to count messages of the conversation with userID that came before lastMsg (all of them
     * when lastMsg is null), the latest first.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>();
        V2TIMConversation conversation = V2TIMManager.conversation(userID);
        if (conversation != null) {
            synchronized (V2TIMManager.class) {
                int end = lastMsg == null ? conversation.messages.size() : conversation.messages.indexOf(lastMsg);
                for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                    result.add(conversation.messages.get(i));
                }
            }
        }
        callback.onSuccess(result);
    }

    /**
     * This only clears the logged-in user's unread count and the peer is told nothing, whereas the
     * real SDK reports the read to the service so the peer can get a read receipt.
     */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMConversation conversation = V2TIMManager.conversation(userID);
        boolean changed = false;
        synchronized (V2TIMManager.class) {
            if (conversation != null && conversation.unreadCount > 0) {
                conversation.unreadCount = 0;
                changed = true;
            }
        }
        if (changed) {
            V2TIMManager.getConversationManager().notifyChanged(conversation, false);
        }
        callback.onSuccess();
    }

    public synchronized void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Listeners run on the thread that stored the message, while the real SDK calls them on the
     * main thread.
     */
    void notifyReceived(V2TIMMessage message) {
        List<V2TIMAdvancedMsgListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvNewMessage(message);
        }
    }
}
