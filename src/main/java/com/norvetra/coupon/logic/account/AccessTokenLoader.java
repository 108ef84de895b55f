/*
 * Runs one network exchange and reports its outcome to TokenManager. getInstance gives the single
 * loader, and loadToken starts a request with the caller's params. initDownloadTask adds the fixed
 * address, appKey, shared params and cookie path. parse or loadOnErr then turn the reply into
 * onGetToken or onGetCodeFail.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Exchanges a Taobao authorisation code for a token (/taobao/oauth/token: code, state,
 * grant_type) and hands the token's JSON to TokenManager, or tells it the exchange failed.
 */
public class AccessTokenLoader extends NetLoader {
    private static AccessTokenLoader mInstance;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two loaders. The
     * application context is kept so the instance does not hold on to an Activity.
     */
    public static synchronized AccessTokenLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AccessTokenLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    private AccessTokenLoader(Context context) {
        super(context);
    }

    public void loadToken(HashMap<String, String> params) {
        loadWithParams(params);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/oauth/token";
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(getContext(), task);
        task.cookiePath = AppPath.getCookiePath(getContext());
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public void loadOnErr(int code) {
        TokenManager.getInstance(getContext()).onGetCodeFail();
    }

    /**
     * Only a status of exactly "ok" counts as success. Any other status returns the server's
     * message, and a reply with no status, no data or no valid JSON returns the exception text.
     * Both failure paths call onGetCodeFail once. An exception thrown from onGetToken itself is
     * caught as well, so it also ends in onGetCodeFail.
     */
    @Override
    public String parse(String json, Object... params) {
        String result;
        try {
            JSONObject jobj = new JSONObject(json);
            if ("ok".equals(jobj.getString("status"))) {
                TokenManager.getInstance(getContext()).onGetToken(jobj.getJSONObject("data").toString());
                return "OK";
            }
            result = jobj.getString("message");
        } catch (Exception e) {
            result = e.toString();
        }
        TokenManager.getInstance(getContext()).onGetCodeFail();
        return result;
    }
}
