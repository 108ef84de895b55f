// Stand-in for Tencent's IM SDK, whose service can't be had here: the service in memory.
// This class keeps every user's one-to-one conversations and their text and custom messages,
// and this device talks to it as the user that logged in last.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;

    private static final V2TIMManager mInstance = new V2TIMManager();
    private static final V2TIMConversationManager mConversationManager = new V2TIMConversationManager();
    private static final V2TIMMessageManager mMessageManager = new V2TIMMessageManager();

    /**
     * The service's store: by user id, that user's conversations by the other user's id.
     */
    private static final Map<String, Map<String, V2TIMConversation>> mConversations = new HashMap<>();
    private static String mLoginUser;
    private static long mSeq;

    public static V2TIMManager getInstance() {
        return mInstance;
    }

    public static V2TIMConversationManager getConversationManager() {
        return mConversationManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return mMessageManager;
    }

    /**
     * The signature is the server's business: any user id that isn't empty logs in.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        synchronized (V2TIMManager.class) {
            mLoginUser = userID;
        }
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            mLoginUser = null;
        }
        callback.onSuccess();
    }

    /**
     * The logged-in user's id, or null.
     */
    public String getLoginUser() {
        synchronized (V2TIMManager.class) {
            return mLoginUser;
        }
    }

    public V2TIMMessage sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = new V2TIMMessage();
        message.textElem = new V2TIMTextElem(text);
        send(message, userID, callback);
        return message;
    }

    public V2TIMMessage sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = mMessageManager.createCustomMessage(customData);
        send(message, userID, callback);
        return message;
    }

    private void send(V2TIMMessage message, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        String sender = getLoginUser();
        if (sender == null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (userID == null || userID.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID is empty");
        } else {
            store(message, sender, sender, userID);
            if (!userID.equals(sender)) {
                store(message, sender, userID, sender);
            }
            callback.onSuccess(message);
        }
    }

    /**
     * Puts the message into owner's conversation with peer and tells this device's listeners when
     * the owner is the logged-in user.
     */
    static void store(V2TIMMessage message, String sender, String owner, String peer) {
        V2TIMConversation conversation;
        boolean isNew;
        boolean here;
        synchronized (V2TIMManager.class) {
            message.sender = sender;
            Map<String, V2TIMConversation> conversations = mConversations.get(owner);
            if (conversations == null) {
                conversations = new HashMap<>();
                mConversations.put(owner, conversations);
            }
            conversation = conversations.get(peer);
            isNew = conversation == null;
            if (isNew) {
                conversation = new V2TIMConversation(peer);
                conversations.put(peer, conversation);
            }
            conversation.messages.add(message);
            conversation.lastSeq = ++mSeq;
            if (!sender.equals(owner)) {
                conversation.unreadCount++;
            }
            here = owner.equals(mLoginUser);
        }
        if (here) {
            mConversationManager.notifyChanged(conversation, isNew);
            if (!sender.equals(owner)) {
                mMessageManager.notifyReceived(message);
            }
        }
    }

    /**
     * The logged-in user's conversations, the latest first; null when nobody is logged in.
     */
    static List<V2TIMConversation> conversations() {
        synchronized (V2TIMManager.class) {
            if (mLoginUser == null) {
                return null;
            }
            List<V2TIMConversation> list = new ArrayList<>();
            Map<String, V2TIMConversation> conversations = mConversations.get(mLoginUser);
            if (conversations != null) {
                list.addAll(conversations.values());
            }
            Collections.sort(list, (a, b) -> Long.compare(b.lastSeq, a.lastSeq));
            return list;
        }
    }

    /**
     * The logged-in user's conversation with peer, or null.
     */
    static V2TIMConversation conversation(String peer) {
        synchronized (V2TIMManager.class) {
            Map<String, V2TIMConversation> conversations = mLoginUser == null ? null : mConversations.get(mLoginUser);
            return conversations == null ? null : conversations.get(peer);
        }
    }
}
