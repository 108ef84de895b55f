package com.my.m.im;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Asks the app server for the IM signature of a user id ("user_id"; data is the signature) and
 * keeps it per id.
 */
public class IMUserSigCallBackLoader extends NetCallbackLoader {
    private final BaseCallBackLoader.LoaderListener mLoaderListener;
    private final ConcurrentHashMap<String, String> mUserSigs = new ConcurrentHashMap<>();

    public IMUserSigCallBackLoader(Context context, BaseCallBackLoader.LoaderListener listener) {
        super(context);
        mLoaderListener = listener;
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    public String getUserSig(String userId) {
        return userId == null ? null : mUserSigs.get(userId);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.string("app_host") + "/taobao/im/userSig";
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(getContext(), task);
        task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            if (!"ok".equals(jobj.getString("status"))) {
                return jobj.getString("message");
            }
            mUserSigs.put(((HashMap<String, String>) params[0]).get("user_id"), jobj.getString("data"));
            return "OK";
        } catch (Exception e) {
            return e.toString();
        }
    }
}
