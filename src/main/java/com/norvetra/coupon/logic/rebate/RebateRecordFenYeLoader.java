/*
 * Pages through the user's rebate orders from the list endpoint and parses each entry into a
 * RebateRecord. FenYeMapLoader2 drives the paging and passes each item object to onParseBean. The
 * request built here holds only the fixed parts. One shared instance lives on the application
 * context.
 */
package com.norvetra.coupon.logic.rebate;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;

import org.json.JSONObject;

/**
 * The user's rebate orders, paged; the LoadParam carries user_id and the filters (order_status,
 * status, order_from, word, activity).
 */
public class RebateRecordFenYeLoader extends FenYeMapLoader2<RebateRecord> {
    private static RebateRecordFenYeLoader mInstance;

    /**
     * Synchronized lazy creation, so concurrent callers share one loader and the static field
     * never holds an activity's context.
     */
    public static synchronized RebateRecordFenYeLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RebateRecordFenYeLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    private final Context mContext;

    private RebateRecordFenYeLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        // Only the fixed parts of each page request are set here; user_id and the filter values
        // come with the LoadParam.
        task.mUrl = LocalConsts.HOST + "/taobao/rebate/list";
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(mContext, task);
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public RebateRecord onParseBean(JSONObject json) {
        // Each item object goes through fastjson as it is; keys without a matching setter on
        // RebateRecord are ignored.
        return JSON.parseObject(json.toString(), RebateRecord.class);
    }
}
