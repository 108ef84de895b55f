/*
 * Keeps a static map from do_what to listeners. register and unregister change it under the class
 * lock. dispatch copies the list under that lock, then calls each listener outside it, on the
 * dispatching thread.
 */
package com.lf.tools.comm;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Routes custom messages to the listeners registered for their do_what.
 */
public class MyMsgHandler {
    private static final HashMap<String, ArrayList<MsgListener>> mListeners = new HashMap<>();

    public static synchronized void register(String doWhat, MsgListener listener) {
        ArrayList<MsgListener> list = mListeners.get(doWhat);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(doWhat, list);
        }
        // The same listener added twice is called twice per message.
        list.add(listener);
    }

    public static synchronized void unregister(String doWhat, MsgListener listener) {
        ArrayList<MsgListener> list = mListeners.get(doWhat);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Hands the message to each listener of its do_what; false when none listens.
     */
    public static boolean dispatch(MsgBean bean) {
        ArrayList<MsgListener> list;
        synchronized (MyMsgHandler.class) {
            list = mListeners.get(bean.getDowhat());
            // Working on a copy lets a listener register or unregister while it is being called,
            // without disturbing this loop.
            list = list == null ? new ArrayList<MsgListener>() : new ArrayList<>(list);
        }
        for (MsgListener listener : list) {
            listener.onMsg(bean);
        }
        return !list.isEmpty();
    }

    public interface MsgListener {
        void onMsg(MsgBean bean);
    }
}
