/*
 * Fetches the logged-in user's invite code and keeps the last one fetched. A single instance,
 * built on App.mContext, is shared by the whole process. parse stores the code on an ok status,
 * getCode reads it, and release clears it.
 */
package com.my.m.userfriend;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;

import java.io.File;

import org.json.JSONObject;

/**
 * Fetches the logged-in user's own invite code (/taobao/user/userCodeGet, the code in
 * "message"), for when UserFriendDetailLoader gave none.
 */
public class UserFriendCodeLoader extends NetLoader {
    private static UserFriendCodeLoader mInstance;
    /**
     * Null until the first ok response, and null again after release().
     */
    private String mCode;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized UserFriendCodeLoader getInstance() {
        if (mInstance == null) {
            mInstance = new UserFriendCodeLoader(App.mContext);
        }
        return mInstance;
    }

    private UserFriendCodeLoader(Context context) {
        super(context);
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.string("app_host") + "/taobao/user/userCodeGet";
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(App.mContext, task);
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            if (!"ok".equals(jobj.getString("status"))) {
                return jobj.getString("message");
            }
            // On an ok response, "message" carries the code itself, not a text; the status alone
            // decides which of the two it holds.
            mCode = jobj.getString("message");
            return "OK";
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    public void release() {
        super.release();
        // Cleared after the superclass release, so getCode returns null until the next ok
        // response.
        mCode = null;
    }
}
