/*
 * Loads the user's exchange history page by page from HOST plus /taobao/user/exchange/get through
 * one shared instance. Each request carries appKey, packageName, the cookie path and the universal
 * parameters, and sends the page index and page size as start_page and size. fastjson turns each
 * JSON row into an ExchangeBean. release() drops the shared instance and its context, so the next
 * getInstance call builds a fresh loader.
 */
package com.zc.coupon.exchange;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.controler.tools.download.helper.Result;
import com.my.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExchangeHistoryLoader extends FenYeMapLoader2<ExchangeBean> {
    private static ExchangeHistoryLoader mExchangeGoodsLoader;
    private Context mContext;

    public ExchangeHistoryLoader(Context context) {
        super(context);
        mContext = context;
        // Activity refresh timing is handed to the base paging loader, which decides when cached
        // pages are reloaded.
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Activity));
    }

    /**
     * Not synchronized; while an instance exists, the context passed in later calls is ignored and
     * the first caller's context stays in use.
     */
    public static ExchangeHistoryLoader getInstance(Context context) {
        if (mExchangeGoodsLoader == null)
            mExchangeGoodsLoader = new ExchangeHistoryLoader(context);
        return mExchangeGoodsLoader;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/user/exchange/get";
        task.addParams("appKey", mContext.getString(R.string.app_key));
        task.addParams("packageName", mContext.getPackageName());
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    @Override
    protected Result<ArrayList<ExchangeBean>> onParse(String str) {
        // Logs the raw response body, then leaves parsing into pages to the base loader.
        Log.i("TAG--zj", str);
        return super.onParse(str);
    }

    @Override
    public ExchangeBean onParseBean(JSONObject json) {
        try {
            Log.i("ccc", "onParseBean  ExchangeBean");
            // Any row that fastjson cannot map, or that throws, is logged and returned as null
            // instead of aborting the page.
            return JSON.parseObject(json.toString(), ExchangeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG--zj", Log.getStackTraceString(e));
        }
        return null;
    }

    @Override
    public void release() {
        super.release();
        // Clearing the static field lets getInstance create a new loader after release.
        mExchangeGoodsLoader = null;
        mContext = null;
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "start_page";
    }
}
