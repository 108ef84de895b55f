/*
 * Sends one Taobao unbind request and hands its result to the listener given at construction. The
 * request URL, its fixed parameters and the reading of the response all come from a private
 * UnBindLoader. This class adds only the unbind parameter and the listener.
 */
package com.my.m.user;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.NetCallbackLoader;

import java.util.HashMap;

/**
 * UnBindLoader's Taobao unbinding for one caller: the updated user replaces the current one and
 * the outcome goes to the listener.
 */
public class UnBindCallBackLoader extends NetCallbackLoader {
    private final BaseCallBackLoader.LoaderListener mLoaderListener;
    /**
     * Used here only for initDownloadTask and parse; none of its own request methods are called
     * from this class.
     */
    private final UnBindLoader mUnBindLoader;

    public UnBindCallBackLoader(Context context, BaseCallBackLoader.LoaderListener listener) {
        super(context);
        mLoaderListener = listener;
        mUnBindLoader = new UnBindLoader(context);
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    /**
     * The whole request body is untyingtype=taobao_id, with an empty header map; no user id is
     * added here.
     */
    public void tb() {
        HashMap<String, String> params = new HashMap<>();
        params.put("untyingtype", "taobao_id");
        loadWithParams(new HashMap<String, String>(), params);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return mUnBindLoader.initDownloadTask();
    }

    @Override
    public String parse(String json, Object... params) {
        // Delegated so a response is read exactly as UnBindLoader reads it.
        return mUnBindLoader.parse(json, params);
    }
}
