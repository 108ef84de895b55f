/*
 * Keeps the app's coupon state in one lazily created instance: a list of the user's coupons parsed
 * from a JSON reply, a second list set from outside, a chosen coupon, and a flag for whether
 * coupons can be received. setNewUserCoupon fills the user list, and getCanUserCoupon filters it
 * down to unused coupons whose end time is still ahead. getCurRebateCouponBean keeps the chosen
 * coupon in step with that list and falls back to the first usable one. getShowCoupon and
 * getCurRebateCouponValue choose between the two lists based on the flag, and useCoupon sends the
 * chosen coupon with goods details to a server loader.
 */
package com.norvetra.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.coupon.logic.rebatecoupon.UserCouponLoader;
import com.norvetra.tool.TimeFormat;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RebateCouponManager {
    /**
     * 单例
     */
    private static RebateCouponManager mRebateCouponManager;

    /**
     * 新人优惠券列表
     */
    private ArrayList<RebateCouponBean> mNewUserCouponList;

    /**
     * 当前的优惠券
     */
    private RebateCouponBean mCurRebateCouponBean;

    /**
     * 所有的优惠券
     */
    private ArrayList<RebateCouponBean> mAllNewCouponList;

    /**
     * 是否能领券
     */
    private boolean canReceiver;

    /**
     * Returns the raw text last passed to setNewUserCoupon, which is stored before parsing so it
     * is kept even when parsing fails; empty until then.
     */
    public String getTestString() {
        return testString;
    }

    //控制测试用
    private String testString = "";

    /**
     * 私有构造函数
     */
    private RebateCouponManager() {

    }

    /**
     * 单例
     *
     * @return
     */
    public static RebateCouponManager getInstance() {
        // Built on the first call; after release() clears the reference, the next call builds a
        // new instance with default state.
        if (mRebateCouponManager == null) {
            mRebateCouponManager = new RebateCouponManager();
        }
        return mRebateCouponManager;
    }


    /**
     * 获取新人优惠券列表
     *
     * @return
     */
    public List<RebateCouponBean> getNewUserCoupon() {
        // Never returns null: an empty list is created and kept so callers can iterate before any
        // data arrives; setNewUserCoupon later swaps in a new list.
        if (mNewUserCouponList == null) {
            mNewUserCouponList = new ArrayList<>();
        }
        return mNewUserCouponList;
    }

    /**
     * 获取所有可用优惠券
     *
     * @return
     */
    public List<RebateCouponBean> getCanUserCoupon() {
        // Filters the parsed user coupons only, never the list set through setAllNewCouponList.
        return getCanUserCoupon(getNewUserCoupon());
    }

    /**
     * 获取泛新券
     *
     * @return
     */
    public ArrayList<RebateCouponBean> getAllNewCouponList() {
        // Same lazy empty list; setAllNewCouponList replaces the reference with the caller's list
        // as given.
        if (mAllNewCouponList == null) {
            mAllNewCouponList = new ArrayList<>();
        }
        Log.i("ddd", "getAllNewCouponList   --   " + mAllNewCouponList.size());
        return mAllNewCouponList;
    }

    public void setAllNewCouponList(ArrayList<RebateCouponBean> allNewCouponList) {
        // The argument's size is logged first, so a null argument throws here.
        Log.i("ccc", "setAllNewCouponList   --   " + allNewCouponList.size());
        mAllNewCouponList = allNewCouponList;
    }



    /**
     * Returns a new list and leaves the input untouched; null or empty input gives an empty list.
     * A coupon is kept when is_used is not 1 and its end_time, read as "yyyy-MM-dd HH:mm", is
     * strictly after now, so a coupon that ended one minute ago is dropped.
     */
    public List<RebateCouponBean> getCanUserCoupon(List<RebateCouponBean> couponBeanList) {
        ArrayList<RebateCouponBean> couponBeans = new ArrayList<>();
        if (couponBeanList == null || couponBeanList.size() == 0)
            return couponBeans;
        for (RebateCouponBean bean : couponBeanList) {
            if (bean.getIs_used() == 1)
                continue;
            Date end = TimeFormat.getDate(bean.getEnd_time(), "yyyy-MM-dd HH:mm");
            if (end.after(new Date(System.currentTimeMillis())))
                couponBeans.add(bean);
        }
        return couponBeans;
    }

    /**
     * 获取当前的返利券价格
     *
     * @return
     */
    public Double getCurRebateCouponValue() {
        // Resolution order: the chosen or first usable user coupon; else, when isCanReceiver is
        // true, the first entry of the second list; else 0.0. The value text is parsed as a
        // double, so "5" gives 5.0, and non-numeric text throws NumberFormatException.
        Double value = 0.0;
        if (getCurRebateCouponBean() != null) {
            value = Double.parseDouble(getInstance().getCurRebateCouponBean().getValue());
        } else {
            if (isCanReceiver()) {
                ArrayList<RebateCouponBean> list = getAllNewCouponList();
                if (list != null && list.size() > 0) {
                    value = Double.parseDouble(list.get(0).getValue());
                }
            }
        }
        return value;
    }


    /**
     * 获取当前的返利券
     *
     * @return
     */
    public RebateCouponBean getCurRebateCouponBean() {
        // Re-syncs the stored choice: the last bean in the user list with the same
        // receive_coupon_id replaces it, so a refreshed list brings in its current is_used. A used
        // coupon is then dropped.
        if (mCurRebateCouponBean != null) {
            List<RebateCouponBean> list = getNewUserCoupon();
            for (RebateCouponBean bean : list) {
                if (bean.getReceive_coupon_id().equals(mCurRebateCouponBean.getReceive_coupon_id())) {
                    mCurRebateCouponBean = bean;
                }
            }
            if (mCurRebateCouponBean.getIs_used() == 1)
                mCurRebateCouponBean = null;
        }
        // With nothing chosen, or the choice just dropped, falls back to the first usable coupon
        // in list order; stays null when none is usable.
        if (mCurRebateCouponBean == null) {
            List<RebateCouponBean> couponBeanList = getCanUserCoupon();
            if (couponBeanList.size() > 0)
                mCurRebateCouponBean = couponBeanList.get(0);
        }
        return mCurRebateCouponBean;
    }

    public void setCurRebateCouponBean(RebateCouponBean rebateCouponBean) {
        mCurRebateCouponBean = rebateCouponBean;
    }

    /**
     * If any user coupons are stored, returns their usable subset, which may be empty when all are
     * used or expired, whatever the flag. Only when the user list is null or empty does the flag
     * matter: set gives the second list, clear gives a new empty list.
     */
    public List<RebateCouponBean> getShowCoupon() {
        Log.i("ccc", "getShowCoupon  -- " + canReceiver);
        if (canReceiver) {
            if (mNewUserCouponList != null && mNewUserCouponList.size() > 0)
                return getCanUserCoupon();
            return getAllNewCouponList();
        }
        if (mNewUserCouponList != null && mNewUserCouponList.size() > 0)
            return getCanUserCoupon();
        return new ArrayList<>();
    }

    /**
     * 使用优惠券
     */
    public void useCoupon(Context context, String goodId, String price, String platform) {
        // Nothing is sent when no usable coupon exists.
        List<RebateCouponBean> list = getCanUserCoupon();
        if (list != null && list.size() > 0) {
            // Makes sure the chosen coupon is one of the usable ones (checked with the bean's
            // equals); otherwise the first usable one is chosen and stored.
            if (getCurRebateCouponBean() == null || !list.contains(mCurRebateCouponBean)) {
                mCurRebateCouponBean = list.get(0);
            }
            // The listener body is empty, so the reply is not read here and no local coupon state
            // changes after the request.
            UserCouponLoader userCouponLoader = new UserCouponLoader(context, new BaseCallBackLoader.LoaderListener() {
                @Override
                public void onloadOver(boolean isOK, String msg, HashMap<String, String> params, BaseCallBackLoader BaseCallBackLoader) {

                }
            });
            HashMap<String, String> map = new HashMap<>();
            map.put("platform", platform);
            map.put("receive_coupon_id", mCurRebateCouponBean.getReceive_coupon_id());
            map.put("coupon_price", mCurRebateCouponBean.getValue());
            map.put("coupon_price_type", mCurRebateCouponBean.getValue_type());
            map.put("goods_id", goodId);
            map.put("goods_price", price);
            userCouponLoader.loadWithParams(map);
        }
    }

    /**
     * 设置优惠券数组信息 json
     */
    public void setNewUserCoupon(String data) {
        // Expects an object whose "status" is "ok" and whose "data" is an array; any other status
        // leaves the current list in place.
        try {
            testString = data;
            JSONObject all = new JSONObject(data);
            if ("ok".equals(all.getString("status"))) {
                JSONArray goodsList = all.getJSONArray("data");
                ArrayList<RebateCouponBean> dataList = new ArrayList<>();
                for (int i = 0; i < goodsList.length(); i++) {
                    JSONObject goods = goodsList.getJSONObject(i);
                    Log.i("ccc", "-------  " + goods.toString());
                    // The two limit fields arrive as JSON text. They are replaced in place by
                    // parsed arrays, with empty text giving an empty array, so the bean parser
                    // below sees real arrays.
                    goods.put("limit_list", TextUtils.isEmpty(goods.getString("limit_list")) ? new JSONArray() : new JSONArray(goods.getString("limit_list")));//list
                    goods.put("use_limit_list", TextUtils.isEmpty(goods.getString("use_limit_list")) ? new JSONArray() : new JSONArray(goods.getString("use_limit_list")));//list
                    // Re-reads item i as a string after the puts above, so the replaced array
                    // fields are included.
                    RebateCouponBean bean = JSON.parseObject(goodsList.getString(i), RebateCouponBean.class);
                    Log.i("ccc", "getStar_time  " + bean.getStart_time());
                    dataList.add(bean);
                }
                // The list is swapped only after every item parses; an exception in any item keeps
                // the previous list, and the exception is swallowed.
                mNewUserCouponList = dataList;
            }
        } catch (Exception e) {
        }
    }

    public void release() {
        // Clears both lists and the instance reference; a later getInstance starts with no chosen
        // coupon and the flag cleared.
        mNewUserCouponList = null;
        mRebateCouponManager = null;
        mNewUserCouponList = null;
        mAllNewCouponList = null;
    }

    /**
     * True only when the flag is set, no user coupons are stored, and the second list is
     * non-empty. For example, with the flag set and one stored user coupon, the result is false.
     */
    public boolean isCanReceiver() {
        if (canReceiver) {
            if (mNewUserCouponList != null && mNewUserCouponList.size() > 0) {
                return false;
            }
            if (mAllNewCouponList != null && mAllNewCouponList.size() > 0)
                return true;
        }
        return false;
    }

    public void setCanReceiver(boolean canReceiver) {
        this.canReceiver = canReceiver;
    }
}
