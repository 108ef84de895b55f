// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: it starts nothing.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    /**
     * The application that started the SDK last. The Taobao session belongs to it, so a new
     * start of the app begins signed out (see AlibcLogin).
     */
    public static Application sApplication;

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        sApplication = application;
        callback.onSuccess();
    }

    public static void destory() {
    }
}
