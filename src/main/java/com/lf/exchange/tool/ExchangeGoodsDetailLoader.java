/*
 * Fetches the details of one exchangeable product as a GoodsDetailBean through a shared loader
 * instance. getInstance creates the loader on first use. initDownloadTask builds the request with
 * the current user's id, the app key and the universal parameters, and onParseBean turns each JSON
 * response into a bean. release drops the shared instance so the next getInstance call builds a
 * new one.
 */
package com.lf.exchange.tool;

import android.content.Context;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.exchange.bean.GoodsDetailBean;
import com.my.m.user.UserManager;

import java.io.File;

import lf.com.exchangemodule.R;

import org.json.JSONObject;

public class ExchangeGoodsDetailLoader extends BeanNetLoader {
    private Context mContext;
    private static ExchangeGoodsDetailLoader mExchangeGoodsLoader;
    private GoodsDetailBean mGoodsDetailBean = null;

    public ExchangeGoodsDetailLoader(Context context){
        super(context, new GoodsDetailBean());
        mContext = context;
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Activity));
    }

    /**
     * Only the context passed on the first call is kept; later calls return the same loader and
     * ignore their argument until release clears the static field.
     */
    public static ExchangeGoodsDetailLoader getInstance(Context context){
        if(mExchangeGoodsLoader == null){
            mExchangeGoodsLoader = new ExchangeGoodsDetailLoader(context);
        }
        return mExchangeGoodsLoader;
    }


    @Override
    protected DownloadCheckTask initDownloadTask(){
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/LafengOrderReturn/getProductById.json";
        // The user id is read when the task is built, so the request carries whichever user is
        // signed in at that moment.
        task.addParams("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
        task.addParams("appKey", mContext.getString(R.string.app_key));
        LoadUtils.addUniversalParam(mContext,task);
        task.cookiePath = App.mContext.getFilesDir() + File.separator +"cookie";
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public GoodsDetailBean onParseBean(JSONObject jsonObject) {
        // Any exception from the bean constructor, such as one caused by a malformed response, is
        // discarded and the method yields null.
        try {
            GoodsDetailBean bean = new GoodsDetailBean(jsonObject);
            return  bean;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void release(){
        super.release();
        // Clearing the static reference lets getInstance create a fresh loader bound to a new
        // context.
        mExchangeGoodsLoader = null;
        mContext = null;
    }
}
