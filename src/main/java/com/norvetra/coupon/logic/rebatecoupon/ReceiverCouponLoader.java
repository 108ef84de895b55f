/*
 * Claims coupons of one kind from the activity-coupon endpoint and reports through the listener
 * given at construction. parse keeps the raw answer only when its status is "ok", then returns
 * "OK", so getResult holds the last successful answer. A failure returns the server message or the
 * exception's text and leaves result as it was.
 */
package com.norvetra.coupon.logic.rebatecoupon;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;

import java.io.File;

import org.json.JSONObject;

/**
 * Claims the coupons of a kind ("type" 1: new-user coupons); the answer lists the user's coupons
 * as getReceiveCoupon does and is kept whole for getResult().
 */
public class ReceiverCouponLoader extends NetCallbackLoader {
    private final BaseCallBackLoader.LoaderListener mLoaderListener;
    /**
     * Written only by parse on success and never cleared, so a failed claim after a successful one
     * still leaves the earlier answer here.
     */
    private String result;

    public ReceiverCouponLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
        super(context);
        mLoaderListener = loaderListener;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        // Host and cookie file are taken through App rather than the constructor's context; the
        // cookie file is "cookie" in the app's files directory.
        task.mUrl = App.string("app_host") + "/taobao/activityCoupon/receiveCoupon";
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.string("app_key"));
        return task;
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    @Override
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            if ("ok".equals(jobj.getString("status"))) {
                // The whole response text is stored rather than a parsed object, so callers of
                // getResult parse it again.
                result = json;
                return "OK";
            }
            return jobj.getString("message");
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * The whole answer of the last successful claim, or null.
     */
    public String getResult() {
        return result;
    }
}
