/*
 * Turns a request into a broadcast. loadWithParams records the maps, sets Loading and hands
 * request() a callback. request() puts the maps on a fresh task and starts it. On the worker
 * thread the callback parses the body or turns the error code into a message. Then onOver sets the
 * final status and broadcasts. The action is computed once so that senders and receivers agree on
 * it.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.content.Intent;

import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the loaders that answer by broadcast. Each request builds a new task, runs it on the
 * download engine and parses the body on the worker thread; parse returns "OK" or the failure
 * message. Then the status is set and getAction() is broadcast with "baseloader_status",
 * "message" and every request parameter as extras.
 */
public abstract class NetLoader {

    public static enum EnumLoadingStatus {
        UnLoad, Loading, LoadSuccess, LoadFail
    }

    private final Context mContext;
    /**
     * Volatile because onOver writes it on the download worker thread while getLoadingStaus reads
     * it on other threads.
     */
    private volatile EnumLoadingStatus mStatus = EnumLoadingStatus.UnLoad;
    private NetRefreshBean mRefreshTime = new NetRefreshBean(NetEnumRefreshTime.None);
    private String mAction;
    private HashMap<String, String> mLastParams;
    private HashMap<String, String> mLastPostParams;

    public NetLoader(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Called for each request and once more by defaultAction. request() adds parameters to the
     * task it gets, so this must return a new task each time.
     */
    public abstract DownloadCheckTask initDownloadTask();

    /**
     * Runs on the worker thread, with the map of all request parameters as dataForParse[0]. Only
     * the exact string "OK" counts as success.
     */
    public abstract String parse(String content, Object... dataForParse);

    /**
     * Called when no usable answer came back.
     */
    public void loadOnErr(int code) {
    }

    public void loadWithParams(HashMap<String, String> params) {
        loadWithParams(params, null);
    }

    /**
     * Returns at once. The outcome comes only by broadcast, which is sent on failure too.
     */
    public void loadWithParams(HashMap<String, String> params, HashMap<String, String> postParams) {
        mLastParams = params;
        mLastPostParams = postParams;
        mStatus = EnumLoadingStatus.Loading;
        request(mContext, initDownloadTask(), params, postParams, new Callback() {
            @Override
            public String onAnswer(String body, HashMap<String, String> all) {
                return parse(body, all);
            }

            @Override
            public String onError(int code) {
                // The returned text is never "OK", so an error status always ends as LoadFail.
                loadOnErr(code);
                return "网络连接失败(" + code + ")";
            }

            @Override
            public void onOver(boolean ok, String message, HashMap<String, String> all) {
                mStatus = ok ? EnumLoadingStatus.LoadSuccess : EnumLoadingStatus.LoadFail;
                Intent intent = new Intent(getAction());
                intent.setPackage(mContext.getPackageName());
                for (Map.Entry<String, String> e : all.entrySet()) {
                    intent.putExtra(e.getKey(), e.getValue());
                }
                // Put after the parameters, so a parameter named like the status or message key is
                // overwritten.
                intent.putExtra(BaseCallBackLoader.STATUS, ok);
                intent.putExtra(BaseCallBackLoader.MESSAGE, message);
                mContext.sendBroadcast(intent);
            }
        });
    }

    public void refresh() {
        // After release() both maps are null, which request() skips, so only the task's own
        // parameters go out.
        loadWithParams(mLastParams, mLastPostParams);
    }

    public void refresh(HashMap<String, String> params) {
        loadWithParams(params, null);
    }

    public EnumLoadingStatus getLoadingStaus() {
        return mStatus;
    }

    public void setRefreshTime(NetRefreshBean refreshTime) {
        mRefreshTime = refreshTime;
    }

    public NetRefreshBean getRefreshTime() {
        return mRefreshTime;
    }

    /**
     * The address of the first task built, before its query is added. A task that can't be built
     * yet gives the class name.
     */
    public String getAction() {
        return defaultAction();
    }

    /**
     * The first call builds a task just to read its address. Later calls return the cached string
     * even if that address would change.
     */
    final String defaultAction() {
        if (mAction == null) {
            try {
                mAction = new String(initDownloadTask().mUrl);
            } catch (Exception e) {
                mAction = getClass().getName();
            }
        }
        return mAction;
    }

    /**
     * A request already running still finishes: its onOver sets the status again and broadcasts.
     */
    public void release() {
        mStatus = EnumLoadingStatus.UnLoad;
        mLastParams = null;
        mLastPostParams = null;
    }

    interface Callback {
        String onAnswer(String body, HashMap<String, String> all);

        String onError(int code);

        void onOver(boolean ok, String message, HashMap<String, String> all);
    }

    /**
     * Adds the call's maps to the task, runs it, and hands the body and the map of every request
     * parameter to the callback on the worker thread.
     */
    static void request(Context context, DownloadCheckTask task, HashMap<String, String> params,
                        HashMap<String, String> postParams, final Callback callback) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                task.addParams(e.getKey(), e.getValue());
            }
        }
        if (postParams != null) {
            for (Map.Entry<String, String> e : postParams.entrySet()) {
                task.addPostParams(e.getKey(), e.getValue());
            }
        }
        // A copy taken before start. Post parameters go in second, so on a shared key the post
        // value wins.
        final HashMap<String, String> all = new HashMap<>(task.getParams());
        all.putAll(task.getPostParams());
        DownloadCenter.getInstance(context).start(task, new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask t) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask t, int progress) {
            }

            @Override
            public void onDownloadPause(DownloadTask t) {
            }

            @Override
            public void onDownloadOver(int status, DownloadTask t, InputStream stream) {
                String message;
                try {
                    // Only a success status reads the stream. An exception from reading or parsing
                    // becomes the message, so that request ends as LoadFail.
                    message = status == DownloadCenter.STATUS_SUCCESS
                            ? callback.onAnswer(StringUtil.from(stream), all) : callback.onError(status);
                } catch (Exception e) {
                    message = e.toString();
                }
                callback.onOver("OK".equals(message), message, all);
            }
        });
    }
}
