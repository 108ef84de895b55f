/*
 * Fetches JD goods details from the server's getGoodsDetails endpoint and turns them into
 * MoreDetailBean objects through the DetailLoader base class. A single loader per process is kept,
 * holding the application context, with a one-day refresh interval. initDownloadTask supplies the
 * request, with the app key, the universal parameters and a cookie file. onParseBean converts each
 * response, and "goods_id" is given as the key.
 */
package com.norvetra.coupon.detail;

import android.content.Context;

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

public class JdDetailLoader extends DetailLoader<MoreDetailBean> {
    private static JdDetailLoader mCouponDetailLoader;
    private Context mContext;

    public static JdDetailLoader getInstance(Context context) {
        // Created on the first call from the application context, so the instance does not hold on
        // to an activity.
        if (mCouponDetailLoader == null) {
            mCouponDetailLoader = new JdDetailLoader(context.getApplicationContext());
        }
        return mCouponDetailLoader;
    }

    private JdDetailLoader(Context con) {
        super(con);
        // Time_Day with a time value of 1 sets the base loader's refresh interval to one day.
        NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.Time_Day);
        bean.setContext(con);
        bean.setTimeValue(1);
        setRefreshTime(bean);

        mContext = con.getApplicationContext();
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/jd/getGoodsDetails";
        task.addParams("appKey", App.string("app_key"));

        LoadUtils.addUniversalParam(mContext, task);
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;

        return task;
    }

    @Override
    public MoreDetailBean onParseBean(JSONObject json) {
        try {
            // The org.json object is serialized back to a string so fastjson can map it; any parse
            // failure returns null.
            return JSON.parseObject(json.toString(), MoreDetailBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getMainKey() {
        return "goods_id";
    }
}
