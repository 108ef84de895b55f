package com.my.m.user;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.NetCallbackLoader;

import java.util.HashMap;

/**
 * LoginLoader's phone login for one caller: the outcome goes to the listener, and a user logged
 * in becomes the current user.
 */
public class LoginCallBackLoader extends NetCallbackLoader {
    private final BaseCallBackLoader.LoaderListener mLoaderListener;
    private final LoginLoader mLoginLoader;

    public LoginCallBackLoader(Context context, BaseCallBackLoader.LoaderListener listener) {
        super(context);
        mLoaderListener = listener;
        mLoginLoader = new LoginLoader(context);
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    /**
     * obtain is the SMS code; it is left out when empty.
     */
    public void phoneLoad(String phone, String obtain) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (obtain != null && !"".equals(obtain)) {
            params.put("obtain", obtain);
        }
        loadWithParams(new HashMap<String, String>(), params);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return mLoginLoader.initDownloadTask();
    }

    @Override
    public String parse(String json, Object... params) {
        return mLoginLoader.parse(json, params);
    }
}
