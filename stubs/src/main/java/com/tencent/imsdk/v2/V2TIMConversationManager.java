// Stand-in for Tencent's IM SDK: the logged-in user's conversations, kept by V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> mListeners = new ArrayList<>();

    /**
     * One page of the conversations, the latest first: count of them from index nextSeq.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> all = V2TIMManager.conversations();
        if (all == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int from = (int) Math.min(nextSeq, all.size());
        int to = (int) Math.min((long) from + count, all.size());
        callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(all.subList(from, to)), to, to == all.size()));
    }

    public synchronized void addConversationListener(V2TIMConversationListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeConversationListener(V2TIMConversationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Listeners are called on the thread that changed the conversation, not on the main thread as
     * in the real SDK.
     */
    void notifyChanged(V2TIMConversation conversation, boolean isNew) {
        List<V2TIMConversationListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        List<V2TIMConversation> changed = Collections.singletonList(conversation);
        for (V2TIMConversationListener listener : listeners) {
            if (isNew) {
                listener.onNewConversation(changed);
            } else {
                listener.onConversationChanged(changed);
            }
        }
    }
}
