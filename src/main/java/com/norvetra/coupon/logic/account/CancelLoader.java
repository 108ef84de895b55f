/*
 * Callback loader that sends an account cancel request and reports the outcome to the listener
 * given at construction. cancel() starts loadWithParams with empty maps, so the request carries
 * only what initDownloadTask sets: the cancel URL, the shared cookie file, universal POST
 * parameters and appKey. parse turns the response into a string: "OK" on an "ok" status, otherwise
 * the server message or the exception text.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;

import com.example.coupon_logic.R;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class CancelLoader extends NetCallbackLoader {
    private BaseCallBackLoader.LoaderListener mLoaderListener;

    public CancelLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
        super(context);
        mLoaderListener = loaderListener;
    }

    public void cancel() {
        HashMap<String, String> postParam = new HashMap<String, String>();
        // Both maps are empty, so nothing is added beyond the parameters set in initDownloadTask.
        loadWithParams(new HashMap<String, String>(), postParam);
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    @Override
    public String parse(String responseJson, Object... params) {
        try {
            JSONObject json = new JSONObject(responseJson);
            if ("ok".equals(json.getString("status"))) {
                // The listener receives a string in every case, and the literal "OK" marks
                // success.
                return "OK";
            } else {
                return json.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exception text becomes the result, so a malformed response is passed to the listener
            // rather than thrown.
            return e.toString();
        }
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask defaultLogin = new DownloadCheckTask();
        defaultLogin.mIsSimple = true;
        defaultLogin.mUrl = LocalConsts.HOST + "/taobao/user/userCancel";
        // Same cookie file and cookieStatus 2 as the non-login tasks in AccountTaskUrl.
        defaultLogin.cookiePath = getContext().getFilesDir()
                + File.separator + "cookie";
        defaultLogin.cookieStatus = 2;
        LoadUtils.addPostUniversalParam(getContext(), defaultLogin);
        // appKey comes from the R.string.app_key resource through App.mContext, while
        // AccountTaskUrl reads it via App.string("app_key").
        defaultLogin.addParams("appKey", App.mContext.getString(R.string.app_key));
        return defaultLogin;
    }
}
