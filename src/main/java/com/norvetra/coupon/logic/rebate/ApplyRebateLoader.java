/*
 * Sends a rebate claim for one order to the server's apply endpoint and turns the JSON answer into
 * a RebateRecord. One shared instance is built lazily on the application context. release() clears
 * that static field, so the next getInstance builds a fresh loader.
 */
package com.norvetra.coupon.logic.rebate;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;

import org.json.JSONObject;

/**
 * Claims the rebate of an order by its number ("order_num"); get() is the RebateRecord of the
 * answer, whose status says whether the claim was taken.
 */
public class ApplyRebateLoader extends BeanNetLoader {
    private static ApplyRebateLoader mInstance;

    /**
     * Synchronized so two threads calling at once cannot both create an instance. The application
     * context is stored rather than the caller's, so an activity passed in is not held by the
     * static field.
     */
    public static synchronized ApplyRebateLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ApplyRebateLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    private final Context mContext;

    private ApplyRebateLoader(Context context) {
        super(context, null);
        mContext = context;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        // Every request carries the app key, the universal parameters from LoadUtils and the
        // cookie file under AppPath's cookie path.
        task.mUrl = LocalConsts.HOST + "/taobao/rebate/apply";
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(mContext, task);
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public Object onParseBean(JSONObject json) {
        return JSON.parseObject(json.toString(), RebateRecord.class);
    }

    @Override
    public void release() {
        super.release();
        // A caller that kept the old reference still holds the released loader; only getInstance
        // hands out the new one.
        mInstance = null;
    }
}
