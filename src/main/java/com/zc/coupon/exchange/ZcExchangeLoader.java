/*
 * Submits a withdrawal (exchange) request to HOST plus /taobao/user/exchange/add through one
 * shared loader and reads back a single numeric value. The current user's id is added with
 * addParams, while appKey and packageName go through addPostParams, along with the cookie path and
 * the universal parameters. A refresh time of None is set, and release() drops the shared
 * instance.
 */
package com.zc.coupon.exchange;

import android.content.Context;

import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.my.app.R;
import com.my.m.user.UserManager;

import org.json.JSONObject;

public class ZcExchangeLoader extends BeanNetLoader {
    private double value = 0;
    private static ZcExchangeLoader mExchangeLoader;
    private Context mContext;

    public ZcExchangeLoader(Context context) {
        super(context, new Object());
        mContext = context;
        // The None refresh timing is handed to the base loader, which decides whether a cached
        // result can answer a request.
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.None));
    }

    /**
     * Not synchronized; once created, the instance keeps the first caller's context and ignores
     * later ones.
     */
    public static ZcExchangeLoader getInstance(Context context) {
        if (mExchangeLoader == null)
            mExchangeLoader = new ZcExchangeLoader(context);
        return mExchangeLoader;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/user/exchange/add";
        // The user id is read from UserManager each time the task is built, so it reflects whoever
        // is logged in at that moment.
        task.addParams("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
        task.addPostParams("appKey", mContext.getString(R.string.app_key));
        task.addPostParams("packageName", mContext.getPackageName());
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    @Override
    public Double onParseBean(JSONObject json) {
        try {
            // A missing or non-numeric value field makes getDouble throw, and the bean is then
            // null.
            return json.getDouble("value");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing the static field lets getInstance create a new loader after release.
        mExchangeLoader = null;
        mContext = null;
    }
}
