/*
 * Loads the user's exchange order history page by page, parsing each entry into an
 * ExchangeDetailBean. getInstance returns one shared loader. initDownloadTask builds a request to
 * the order-form endpoint carrying the app key and package name, and the page-name overrides name
 * the index and size parameters. Unlike the product loaders, this one adds no user id parameter,
 * and its cookie path comes from AppPath. release clears the shared instance.
 */
package com.lf.exchange.tool;

import android.content.Context;

import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.exchange.bean.ExchangeDetailBean;

import lf.com.exchangemodule.R;

import org.json.JSONObject;

public class ExchangeHistoryLoader extends FenYeMapLoader2<ExchangeDetailBean> {
    private Context mContext;
    /**
     * Despite its name, this field holds the shared ExchangeHistoryLoader that getInstance
     * returns.
     */
    private static ExchangeHistoryLoader mExchangeGoodsLoader;
    public ExchangeHistoryLoader(Context context){
        super(context);
        mContext = context;
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Activity));
    }

    public static ExchangeHistoryLoader getInstance(Context context){
        if(mExchangeGoodsLoader == null){
            mExchangeGoodsLoader = new ExchangeHistoryLoader(context);
        }
        return mExchangeGoodsLoader;
    }


    @Override
    protected DownloadCheckTask initDownloadTask(){
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/LafengOrderReturn/getOrderForm.json";
        task.addParams("appKey", mContext.getString(R.string.app_key));
        task.addParams("packageName", mContext.getPackageName());
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext,task);
        return task;
    }

    @Override
    public ExchangeDetailBean onParseBean(JSONObject jsonObject) {
        // An entry whose JSON cannot be parsed becomes null, and the exception is discarded.
        try {
            ExchangeDetailBean bean = new ExchangeDetailBean(jsonObject);
            return  bean;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "startPage";
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    public void release(){
        super.release();
        // Resetting the static field makes the next getInstance call build a new loader with the
        // caller's context.
        mExchangeGoodsLoader = null;
        mContext = null;
    }
}
