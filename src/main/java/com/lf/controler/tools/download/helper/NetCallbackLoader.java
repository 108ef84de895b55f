/*
 * Each load builds a new task through initDownloadTask and passes it, with the query and form
 * maps, to NetLoader.request. The callback hands the answer body to parse and an error code to
 * onError. onOver posts the outcome to the main looper and broadcasts it there.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lf.controler.tools.download.DownloadCheckTask;

import java.util.HashMap;

/**
 * The listener flavour of NetLoader: the same request and parse, with the outcome handed to
 * getLoaderListener() on the main thread instead of a broadcast.
 */
public abstract class NetCallbackLoader extends BaseCallBackLoader {
    private final Context mContext;
    /**
     * No refresh policy until setRefreshTime replaces it.
     */
    private NetRefreshBean mRefreshTime = new NetRefreshBean(NetEnumRefreshTime.None);

    public NetCallbackLoader(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setRefreshTime(NetRefreshBean refreshTime) {
        mRefreshTime = refreshTime;
    }

    public abstract DownloadCheckTask initDownloadTask();

    public abstract String parse(String content, Object... dataForParse);

    public void loadWithParams(HashMap<String, String> params) {
        load(params, null);
    }

    public void loadWithParams(HashMap<String, String> params, HashMap<String, String> postParams) {
        load(params, postParams);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void load(Object... objects) {
        // Missing arguments become null, so load() with no arguments sends neither query nor form
        // parameters.
        HashMap<String, String> params = objects.length > 0 ? (HashMap<String, String>) objects[0] : null;
        HashMap<String, String> postParams = objects.length > 1 ? (HashMap<String, String>) objects[1] : null;
        NetLoader.request(mContext, initDownloadTask(), params, postParams, new NetLoader.Callback() {
            @Override
            public String onAnswer(String body, HashMap<String, String> all) {
                // all reaches parse as dataForParse[0].
                return parse(body, all);
            }

            @Override
            public String onError(int code) {
                // Builds a user-facing network failure message with the error code in parentheses.
                return "网络连接失败(" + code + ")";
            }

            @Override
            public void onOver(final boolean ok, final String message, final HashMap<String, String> all) {
                // A new main-looper Handler for each answer, so sendBroadCast runs on the main
                // thread whichever thread finished the request.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadCast(mContext, ok, message, all);
                    }
                });
            }
        });
    }
}
