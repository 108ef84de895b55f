/*
 * Requests a verification code for a phone number from the host's redis.json endpoint and caches
 * each returned code under that phone. phone() puts the number into the parameter objects given to
 * loadWithParams, and parse() reads it back from the first extra argument to store the code.
 * getCode() then looks codes up.
 */
package com.my.m.user;

import android.content.Context;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.my.m.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class VerCodeCallbackLoader extends NetCallbackLoader {
    private BaseCallBackLoader.LoaderListener mLoaderListener;
    private HashMap<String, String> mCodes;//验证码

    public VerCodeCallbackLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
        super(context);
        mLoaderListener = loaderListener;
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    /**
     * The first map is passed empty; parse() expects this second map as objs[0] and reads the
     * "key" entry.
     */
    public void phone(String phone) {
        HashMap<String, String> objs = new HashMap();
        objs.put("key", phone);
        loadWithParams(new HashMap<String, String>(), objs);
    }

    @Override
    public String parse(String result, Object... objs) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            // "OK" is returned whenever status is "ok", even if the message is empty and nothing
            // is cached; otherwise the server message becomes the result.
            if ("ok".equals(jsonObj.getString("status"))) {
                String code = jsonObj.getString("message");
                if (!TextUtils.isEmpty(code)) {
                    addUserInfo((String) ((HashMap) objs[0]).get("key"), code);
                }
                return "OK";
            } else {
                return jsonObj.getString("message");
            }
        } catch (Exception e) {
            // Bad JSON or a missing field returns the exception text instead of throwing.
            e.printStackTrace();
            return e.toString();
        }
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = getContext().getString(R.string.app_absolute_host) + "/redis.json";
        task.addParams("appKey", App.string("app_key"));
        task.addParams("method", "get");
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(getContext(), task);
        return task;
    }

    /**
     * 需要在所有请求结束之后才可以获取
     */
    public String getCode(String usr) {
        // Returns null until some successful parse has cached a code.
        if (mCodes == null) return null;
        return mCodes.get(usr);
    }

    protected void addUserInfo(String key, String code) {
        // The map is created on first use, and a repeated request for the same phone overwrites
        // its earlier code.
        if (mCodes == null)
            mCodes = new HashMap<String, String>();
        mCodes.put(key, code);
    }
}
