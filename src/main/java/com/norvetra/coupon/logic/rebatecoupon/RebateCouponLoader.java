/*
 * Requests the getReceiveCoupon endpoint with the same common parameters, appKey, size and cookie
 * file as AllRebateCouponLoader, and keeps the raw JSON body. parse checks only that status is
 * "ok". It returns "OK", the server message, or the exception text, and getResult returns the
 * stored string.
 */
package com.norvetra.coupon.logic.rebatecoupon;

import android.content.Context;

import com.example.coupon_logic.R;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class RebateCouponLoader extends NetCallbackLoader {

    private ArrayList<RebateCouponBean> mList;
    /**
     * Null until a parse succeeds; a later failed parse leaves the previous body in place.
     */
    private String result; //返回的json数据
    private BaseCallBackLoader.LoaderListener mLoaderListener;

    public RebateCouponLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
        super(context);
        mLoaderListener = loaderListener;
        NetRefreshBean refreshbean = new NetRefreshBean(NetEnumRefreshTime.None);
        refreshbean.setContext(context.getApplicationContext());
        this.setRefreshTime(refreshbean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();

        task.mIsSimple = true;
        task.mUrl = App.string("app_host") + "/taobao/activityCoupon/getReceiveCoupon";

        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;

        // 添加公共参数
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        task.addParams("size", "0");
        return task;
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    @Override
    public String parse(String arg0, Object... arg1) {
        try {
            JSONObject json = new JSONObject(arg0);
            // Nothing beyond status is inspected here; the rest of the body is left to whoever
            // reads getResult.
            if ("ok".equals(json.getString("status"))) {
                result = arg0;
                return "OK";
            } else {
                return json.getString("message");
            }
        } catch (Exception e) {
            // Catches invalid JSON and a missing status or message key, since getString throws
            // when a key is missing.
            return e.toString();
        }
    }

    public String getResult() {
        return result;
    }
}
