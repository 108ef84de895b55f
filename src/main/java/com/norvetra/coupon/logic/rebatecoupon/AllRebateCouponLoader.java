/*
 * Fetches the app's activity coupon list from the host's getActivityCouponList endpoint and turns
 * each entry into a RebateCouponBean. The constructor fixes the refresh setting and keeps the
 * listener. The base loader takes the request from initDownloadTask, the callback target from
 * getLoaderListener, and passes the response body to parse. parse returns "OK" on success, the
 * server message when status is not "ok", or the exception text; callers then read the beans
 * through getResult.
 */
package com.norvetra.coupon.logic.rebatecoupon;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取返利优惠券数据 Loader
 */
public class AllRebateCouponLoader extends NetCallbackLoader {

    /**
     * Null until a response with status "ok" is parsed; each such parse replaces it with a new
     * list.
     */
    private ArrayList<RebateCouponBean> mList;
    private String result; //返回的json数据
    private BaseCallBackLoader.LoaderListener mLoaderListener;

    public AllRebateCouponLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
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
        task.mUrl = App.string("app_host") + "/taobao/activityCoupon/getActivityCouponList";

        // RebateCouponLoader uses the same cookie file under the app's files directory.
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
            if ("ok".equals(json.getString("status"))) {
                result = arg0;
                JSONArray ja = json.getJSONArray("data");
                mList = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    // limit_list and use_limit_list arrive as JSON text. Each is replaced in place
                    // by a parsed JSONArray, or by an empty one when the text is empty, so the
                    // bean parser gets arrays. A missing key makes getString throw, and parse then
                    // returns the exception text.
                    jsonObject.put("limit_list", TextUtils.isEmpty(jsonObject.getString("limit_list")) ? new JSONArray() : new JSONArray(jsonObject.getString("limit_list")));
                    jsonObject.put("use_limit_list", TextUtils.isEmpty(jsonObject.getString("use_limit_list")) ? new JSONArray() : new JSONArray(jsonObject.getString("use_limit_list")));
                    // ja.getString(i) serializes the JSONObject that was just edited, so the bean
                    // receives the converted arrays.
                    RebateCouponBean rebate_coupon = JSON.parseObject(ja.getString(i), RebateCouponBean.class);
                    mList.add(rebate_coupon);
                }
                return "OK";
            } else {
                return json.getString("message");
            }
        } catch (Exception e) {
            // If an entry fails partway through, result and the partly filled mList stay set, but
            // the caller receives the exception text instead of "OK".
            return e.toString();
        }
    }

    public ArrayList<RebateCouponBean> getResult() {
        return mList;
    }
}
