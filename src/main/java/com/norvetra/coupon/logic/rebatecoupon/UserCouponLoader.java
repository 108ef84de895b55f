/*
 * Tells the server that a claimed coupon was used, through the useCoupon endpoint, and reports to
 * the listener given at construction. The request's fixed parts are built here. parse turns the
 * answer into "OK" or an error text and stores nothing.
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
 * Reports that a claimed coupon was used on a purchase (platform, receive_coupon_id,
 * coupon_price, coupon_price_type, goods_id, goods_price).
 */
public class UserCouponLoader extends NetCallbackLoader {
    private final BaseCallBackLoader.LoaderListener mLoaderListener;

    public UserCouponLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
        super(context);
        mLoaderListener = loaderListener;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        // Uses the same host, cookie file and universal parameters as ReceiverCouponLoader, taken
        // through App instead of the constructor's context.
        task.mUrl = App.string("app_host") + "/taobao/activityCoupon/useCoupon";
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
            // Returns "OK" only for status "ok"; otherwise it returns the server's message. Any
            // JSON error comes back as the exception's text instead of being thrown.
            return "ok".equals(jobj.getString("status")) ? "OK" : jobj.getString("message");
        } catch (Exception e) {
            return e.toString();
        }
    }
}
