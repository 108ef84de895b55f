/*
 * Loads recommended goods for the detail page from the coupon host and maps each JSON reply to a
 * RecommendBean with fastjson, as a FenYeMapLoader2 subclass. One lazily built instance holds the
 * application context, and its refresh setting is one Time_Day unit. release drops that instance,
 * so the next getInstance builds a new one.
 */
package com.norvetra.coupon.detail;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.norvetra.coupon.logic.goods.RecommendBean;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONObject;

public class CouponRecommendlLoader extends FenYeMapLoader2<RecommendBean> {

    /**
     * Holds this class's own instance despite the name; it is separate from the one in
     * CouponDetailLoader.
     */
    private static CouponRecommendlLoader mCouponDetailLoader;

    private Context mContext;

    private CouponRecommendlLoader(Context context) {
        super(context);
        NetRefreshBean refreshBean = new NetRefreshBean(NetEnumRefreshTime.Time_Day);
        refreshBean.setContext(context);
        refreshBean.setTimeValue(1);
        setRefreshTime(refreshBean);

        mContext = context.getApplicationContext();
    }

    public static CouponRecommendlLoader getInstance(Context context) {
        if (mCouponDetailLoader == null) {
            mCouponDetailLoader = new CouponRecommendlLoader(context.getApplicationContext());
        }
        return mCouponDetailLoader;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/itemRecommendGet.json";
        // codeVersion is sent as "1" on every request, alongside the app key and the universal
        // parameters.
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(mContext, task);
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public RecommendBean onParseBean(JSONObject object) {
        try {
            RecommendBean goodsBeans = JSON.parseObject(object.toString(), RecommendBean.class);
            return goodsBeans;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void release() {
        super.release();
        mCouponDetailLoader = null;
    }
}
