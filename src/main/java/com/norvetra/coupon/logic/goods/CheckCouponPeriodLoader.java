/*
 * Lazily created singleton that sends the coupon period request built by
 * GoodsTaskUrl.getCouponPeriodTask and reduces the reply to "OK" or an empty string; release
 * clears the context and the static instance so the next getInstance call builds a fresh loader.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测是否优惠券过期
 */
public class CheckCouponPeriodLoader extends NetLoader {
    public static CheckCouponPeriodLoader mCheckCouponPeriodLoader;
    private Context mContext;

    /**
     * Only the context passed on the first call is kept; later calls return the existing loader
     * and ignore their argument.
     */
    public static CheckCouponPeriodLoader getInstance(Context context) {
        if (mCheckCouponPeriodLoader == null)
            mCheckCouponPeriodLoader = new CheckCouponPeriodLoader(context);

        return mCheckCouponPeriodLoader;
    }

    private CheckCouponPeriodLoader(Context context) {

        super(context);
        mContext = context;
    }

    @Override
    public String parse(String str, Object... arg1) {
        // Stays empty for any status other than "ok" and for a reply that fails to parse as JSON.
        String result = "";
        try {
            JSONObject json = new JSONObject(str);

            if ("ok".equals(json.getString("status"))){
                result = "OK";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getCouponPeriodTask(mContext);
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        mCheckCouponPeriodLoader = null;
    }
}
