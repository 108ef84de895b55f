/*
 * Submits an exchange order and reads back a single numeric value from the response. The shared
 * loader from getInstance builds a task for the order-add endpoint. The user id goes in as a
 * regular parameter, while the app key and package name are sent as POST parameters, followed by
 * the cookie path and the universal parameters. onParseBean returns the response's value field as
 * a Double, and the refresh time is None rather than the Activity setting the other loaders use.
 */
package com.lf.exchange.tool;

import android.content.Context;

import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.my.m.user.UserManager;

import lf.com.exchangemodule.R;

import org.json.JSONObject;

public class ExchangeLoader extends BeanNetLoader {
    private Context mContext;
    private static ExchangeLoader mExchangeLoader;
    private double value = 0;

    public ExchangeLoader(Context context){
        // A plain Object is passed as the initial bean because the parsed result is a Double, not
        // a bean class.
        super(context, new Object());
        mContext = context;
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.None));
    }

    public static ExchangeLoader getInstance(Context context){
        if(mExchangeLoader == null){
            mExchangeLoader = new ExchangeLoader(context);
        }
        return mExchangeLoader;
    }


    @Override
    protected DownloadCheckTask initDownloadTask(){
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/LafengOrderReturn/taoBaoOrderAdd.json";
        task.addParams("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
        task.addPostParams("appKey", mContext.getString(R.string.app_key));
        task.addPostParams("packageName", mContext.getPackageName());
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext,task);
        return task;
    }

    @Override
    public Double onParseBean(JSONObject jsonObject) {
        try {
            double bean = jsonObject.getDouble("value");
            return  bean;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void release(){
        super.release();
        // This lets a later getInstance call create a fresh loader rather than reuse the released
        // one.
        mExchangeLoader = null;
        mContext = null;
    }
}
