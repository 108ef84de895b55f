/*
 * Fetches the detail of one goods item from the coupon host and turns each JSON reply into a
 * MoreDetailBean through fastjson. A single lazily built instance holds the application context.
 * DetailLoader drives the request built by initDownloadTask and hands the reply to onParseBean.
 * Its refresh setting is one Time_Day unit.
 */
package com.norvetra.coupon.detail;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.view.tools.DetailLoader;

import java.io.File;

import org.json.JSONObject;

public class CouponDetailLoader extends DetailLoader<MoreDetailBean> {

    private static CouponDetailLoader mCouponDetailLoader;

    private Context mContext;

    private CouponDetailLoader(Context context) {
        super(context);
        NetRefreshBean refreshBean = new NetRefreshBean(NetEnumRefreshTime.Time_Day);
        refreshBean.setContext(context);
        refreshBean.setTimeValue(1);
        setRefreshTime(refreshBean);

        mContext = context.getApplicationContext();
    }

    /**
     * The first call creates the loader from the caller's application context; later calls return
     * that instance and ignore their argument, and nothing here clears it.
     */
    public static CouponDetailLoader getInstance(Context context) {
        if (mCouponDetailLoader == null) {
            mCouponDetailLoader = new CouponDetailLoader(context.getApplicationContext());
        }
        return mCouponDetailLoader;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/tbk/getGoodsDetails";
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(mContext, task);
        // Cookies are kept in a "cookie" file under the app's files directory, the same path
        // CouponRecommendlLoader uses.
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public MoreDetailBean onParseBean(JSONObject object) {
        try {
            MoreDetailBean bean = JSON.parseObject(object.toString(), MoreDetailBean.class);
            Log.i("ccc", "detail  onParseBean  " + bean);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getMainKey() {
        return "goods_id";
    }
}
