/*
 * Builds the coupon section of a JD goods detail page as a list module and wires its taps.
 * initView inflates the layout and shows the goods' first coupon, or, without one, the lowest
 * price with the coupon rows hidden. It counts that coupon together with the usable rebate
 * coupons, and works out an estimated team rebate. Tapping a lone coupon calls openJD, which
 * requests a click URL from JDUrlCallBackLoader and hands it to OpenJDManager; with more coupons
 * the tap opens a popup listing them all. Both popups are built once, dim the window to 0.7 alpha
 * while shown and restore it to 1 in their dismiss listeners.
 */
package com.norvetra.coupon.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.logic.goods.JDUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.OpenJDManager;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.tool.TimeFormat;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;
import com.my.m.user.UserManager;
import com.my.ui.m.IncomeUtils;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

public class JDCouponModule extends RVNoDataModule {
    private JDGoodsBean mGoodsBean;
    private Activity mActivity;
    /**
     * Kept from initView so refresh can rewrite the rebate line later; it stays null until a view
     * has been built, which makes refresh a no-op before then.
     */
    private TextView coupon_rebate;

    public JDCouponModule(Activity activity, int layoutId, JDGoodsBean goodsBean) {
        super(layoutId);
        this.mGoodsBean = goodsBean;
        this.mActivity = activity;
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int viewType) {
        // Each holder gets a freshly inflated view from initView, so the coupon, rebate and team
        // texts are computed again for every holder.
        return new MyRVBaseViewHolder(initView(parent, context));
    }

    public View initView(ViewGroup parent, final Context context) {
        View view = LayoutInflater.from(context).inflate(mLayoutId, parent, false);

        // The pattern rounds to at most two decimals and drops trailing zeros, e.g. 12.50 shows
        // "12.5" and 12.0 shows "12".
        DecimalFormat df = new DecimalFormat("###################.##");
        // Counts the usable rebate coupons, plus one when the goods has a coupon of its own.
        int couponCount = 0;
        couponCount = RebateCouponManager.getInstance().getCanUserCoupon().size();

        View tv_coupon_3 = view.findViewById(R.id.layout_coupon_rebate);
        // A tap on the rebate row logs an event and toggles the rebate explanation popup.
        tv_coupon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_new_coupon_jddetails),"details_rewards");
                showSharePopWindow();
            }
        });

        TextView tv = view.findViewById(R.id.tv_coupon_des_2);
        // Coupon list entries are JSON strings, and only the first entry is parsed into a
        // JDCouponBean and shown here.
        if (mGoodsBean.getCouponInfo().getCouponList().size() > 0) {//有优惠券
            couponCount += 1;

            JDCouponBean bean = (JDCouponBean) JSON.parseObject((String) mGoodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
            ((TextView) (view.findViewById(R.id.tv_price_afterconpon))).setText(df.format(mGoodsBean.getCoupons_money()) + "");
            ((TextView) (view.findViewById(R.id.tv_coupon_value))).setText(bean.getDiscount() + "");

            // The minimum spend comes from the coupon quota, e.g. a quota of 99 gives "满99元使用".
            String str1 = ("满" + df.format(bean.getQuota()) + "元使用");
            // The validity range is appended only when both times are positive; Date treats them
            // as epoch milliseconds, and they are shown as yyyy.MM.dd.
            if (bean.getUseStartTime() > 0 && bean.getUseEndTime() > 0) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
                    Date date = new Date(bean.getUseStartTime());
                    Date date2 = new Date(bean.getUseEndTime());
                    tv.setText(str1 + " " + "有效期:" + formatter.format(date) + "-" + formatter.format(date2));
                } catch (Exception e) {
                }
            } else {
                tv.setText(str1);
            }

            // remaining days until the coupon ends
            if (bean.getUseEndTime() > 0) {
                ((TextView) (view.findViewById(R.id.tv_coupon_end_time))).setText(((int) ((new Date(bean.getUseEndTime()).getTime() - System.currentTimeMillis()) / 86400000L) + 1) + "");
            } else {
                // Without an end time the days-left block is hidden. With one, the count above is
                // (end − now) / 86400000 truncated, plus one: 1.5 days left shows 2, and an end
                // passed less than a day ago still shows 1.
                view.findViewById(R.id.layout_day_des).setVisibility(View.GONE);
            }
        } else {
            ((TextView) (view.findViewById(R.id.tv_price_afterconpon))).setText(df.format(mGoodsBean.getPriceInfo().getLowestPrice()) + "");//原价
            // No goods coupon, so the price shows the lowest price and every coupon row is hidden;
            // couponCount then comes from rebate coupons alone.
            view.findViewById(R.id.layout_day_des).setVisibility(View.GONE);
            view.findViewById(R.id.layout_hide_coupon2).setVisibility(View.GONE);
            view.findViewById(R.id.layout_hide_coupon).setVisibility(View.GONE);
            view.findViewById(R.id.layout_coupon_all).setVisibility(View.GONE);
            view.findViewById(R.id.layout_coupon).setVisibility(View.GONE);
        }
        // With more than one coupon the description shows the total and a stacked background, e.g.
        // one goods coupon plus two rebate coupons shows "(共3张)".
        if (couponCount > 1) {
            ((TextView) view.findViewById(R.id.tv_coupon_des)).setText(context.getString(R.string.layout_goods_deatil_coupon_des3) + "(共" + couponCount + "张)");
            view.findViewById(R.id.layout_coupon_3).setBackgroundResource(R.drawable.bg_coupon_detail_3_more);
        }

        //下方优惠券去购买按钮
        if (mGoodsBean.getCouponInfo().getCouponList().size() > 0) {
            // This branch requires a goods coupon, so a count of exactly 1 means that coupon is
            // the only one, and the tap opens JD with its link.
            if (couponCount == 1) {
                view.findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_new_click_jdcoupon),"coupon_details");
                        // If parsing the coupon or the first openJD call throws, canOpen stays
                        // false and the goods is opened without a coupon link.
                        boolean canOpen = false;
                        if (mGoodsBean.getCouponInfo().getCouponList().size() > 0) {
                            try {
                                JDCouponBean bean = JSON.parseObject((String) mGoodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                                openJD(mGoodsBean.getMaterialUrl(), bean.getLink());
                                canOpen = true;
                            } catch (Exception e) {
                            }
                        }
                        if (!canOpen) {
                            openJD(mGoodsBean.getMaterialUrl(), null);
                        }
                    }
                });
            }
        }
        // The count is either 1 or above 1 here, so only one listener is set on layout_coupon;
        // above 1 the tap opens the full coupon list instead of JD.
        if (couponCount > 1) {//去看更多优惠券
            view.findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_new_click_coupon),"coupon_details_more");
                    showCouponsPopWindow();
                }
            });
        }


        //新增多返后的处理
        coupon_rebate = view.findViewById(R.id.tv_coupon_rebate);
        // String.replace swaps every "x" in the layout's own text for the goods' rebate money,
        // printed as a raw double rather than through df.
        String ruleStr = coupon_rebate.getText().toString().replace("x", (mGoodsBean.getRebate_money() + ""));
        // The rebate coupon value is appended, formatted by df, only when it is positive.
        if (RebateCouponManager.getInstance().getCurRebateCouponValue() > 0) {
            coupon_rebate.setText(ruleStr + "+多返券¥" + df.format(RebateCouponManager.getInstance().getCurRebateCouponValue()));
        } else {
            coupon_rebate.setText(ruleStr);
        }


        // Any exception in the team section is swallowed, which leaves the texts as inflated or
        // partly filled in.
        try {//多返推广，群组内显示
            TeamBean bean = TeamInfoLoader.getInstance(context).get();
            View team_view = view.findViewById(R.id.layout_zc_tuan);

            // Only the third comma-separated value is used as the raise factor, and the first two
            // are parsed just to check them. If a value is missing or not a number, raise stays
            // 100; the default "1,2" has no third value, so it yields 100.
            String income = Config.getConfig().getString("team_up_raise", "1,2");
            int raise = 100;
            try {
                String[] sNi = income.split(",");
                Integer.parseInt(sNi[0]);
                Integer.parseInt(sNi[1]);
                raise = Integer.parseInt(sNi[2]);
            } catch (Exception e) {
            }

            String teamincome = Config.getConfig().getString("goods_detail_team_tips", "升级种草团最高可返利¥&rebate&");//推广商品提示
            if (bean != null) {
                // Grades "1" and "0" and the no-team case below compute the same figure; any other
                // grade hides the team block, while its click listener is still attached.
                if (bean.getUser_grade().equals("1")) {
                    double money = mGoodsBean.getCoupons_money() * 100;
                    // The price is turned into cents, multiplied by the commission share and
                    // truncated, then scaled by raise × 0.0001 and rounded half up with +0.5.
                    // Example: price 50 → 5000, share 20 → 100000, raise 100 → 1000, which
                    // IncomeUtils.divide100 formats.
                    int rate_lev_1 = (int) ((int) (mGoodsBean.getCommissionInfo().getCommissionShare() * money) * raise * 0.0001 + 0.5);

                    String show = teamincome.replace("&rebate&", IncomeUtils.divide100(rate_lev_1) + "");
                    ((TextView) view.findViewById(R.id.tv_tuan_rebate)).setText(show);

                } else if (bean.getUser_grade().equals("0")) {
                    double money = mGoodsBean.getCoupons_money() * 100;
                    int rate_lev_1 = (int) ((int) (money * mGoodsBean.getCommissionInfo().getCommissionShare()) * raise * 0.0001 + 0.5);

                    String show = teamincome.replace("&rebate&", IncomeUtils.divide100(rate_lev_1) + "");
                    ((TextView) view.findViewById(R.id.tv_tuan_rebate)).setText(show);
                } else {
                    view.findViewById(R.id.layout_zc_tuan).setVisibility(View.GONE);
                }

                team_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The team progress page opens only when CouponManager.showLoginDialog
                        // returns false.
                        if (!CouponManager.showLoginDialog(context)) {
                            CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_progress));
                        }
                    }
                });
            } else {//未入团
                double money = mGoodsBean.getCoupons_money() * 100;
                int rate_lev_1 = (int) ((int) (money * mGoodsBean.getCommissionInfo().getCommissionShare()) * raise * 0.0001 + 0.5);
                String show = teamincome.replace("&rebate&", IncomeUtils.divide100(rate_lev_1) + "");
                ((TextView) view.findViewById(R.id.tv_tuan_rebate)).setText(show);

                team_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CouponManager.showLoginDialog(context)) {
                            // A user not in a team gets one of two join pages, chosen by whether
                            // their friend code is empty.
                            if (TextUtils.isEmpty(UserManager.getInstance().getUser().getFriend_code())) {
                                CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_open));
                            } else {
                                CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_open_2));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Request parameters are built and the loader runs. When it reports success, the click URL it
     * returns is opened through OpenJDManager; when it fails, nothing is opened.
     */
    private void openJD(final String materialId, final String couponUrl) {
        JDUrlCallBackLoader jdUrlLoader = new JDUrlCallBackLoader(mActivity, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
                if (b) {
                    String clickURL = ((JDUrlCallBackLoader) baseCallBackLoader).getClickURL();
                    OpenJDManager.getInstance().open(mActivity,clickURL);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("materialId", materialId);
        // couponUrl is left out when null or empty, as in the fallback call without a coupon.
        if (!TextUtils.isEmpty(couponUrl)) {
            params.put("couponUrl", couponUrl);
        }
        // The parameter key comes from the position_name string resource, and the value is the
        // goods' promoted position.
        params.put(mActivity.getString(R.string.position_name), mGoodsBean.getPromoted_position() + "");
        jdUrlLoader.loadWithParams(params);
    }

    /**
     * Created on the first tap and reused afterwards; its dismiss listener restores the window
     * alpha.
     */
    private PopupWindow mItemRebatePropsPop;
    PopupWindow.OnDismissListener mRebatePopWindowDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            recoverPopWindow();
        }
    };

    private void showSharePopWindow() {

        // The popup is built once, as wide as the screen and as tall as its content, with its
        // button dismissing it.
        if (mItemRebatePropsPop == null) {
            WindowManager wm = mActivity.getWindow().getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_rebate_pop, null);
            view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemRebatePropsPop.dismiss();
                }
            });

            mItemRebatePropsPop = new PopupWindow(view, outMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            mItemRebatePropsPop.setFocusable(true);
            // A background drawable is set together with setFocusable(true), so the popup also
            // closes when the user taps outside it or presses back.
            mItemRebatePropsPop.setBackgroundDrawable(new BitmapDrawable());
            mItemRebatePropsPop.setAnimationStyle(R.style.PopupAnimation);
            mItemRebatePropsPop.setOnDismissListener(mRebatePopWindowDismissListener);
        }


        // Toggles the popup: if it is hidden, the window is dimmed to 0.7 and the popup shown at
        // the bottom; if it is showing, it is dismissed, and the listener undoes the dimming.
        if (mItemRebatePropsPop != null && !mItemRebatePropsPop.isShowing()) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mActivity.getWindow().setAttributes(lp);
            View parentView = mActivity.getWindow().getDecorView();
            mItemRebatePropsPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        } else if (mItemRebatePropsPop != null && mItemRebatePropsPop.isShowing()) {
            mItemRebatePropsPop.dismiss();
        }

    }

    /**
     * The text is rebuilt from the layout_goods_deatil_coupon_des8 resource, not the view's
     * current text, and the coupon bean's value is appended unformatted. Nothing happens without a
     * current rebate coupon bean or a built view.
     */
    public void refresh() {
        if (RebateCouponManager.getInstance().getCurRebateCouponBean() != null && coupon_rebate != null) {
            String ruleStr = mActivity.getString(R.string.layout_goods_deatil_coupon_des8).replace("x", (mGoodsBean.getRebate_money() + ""));

            coupon_rebate.setText(ruleStr + "+多返券¥" + RebateCouponManager.getInstance().getCurRebateCouponBean().getValue());
        }
    }

    //弹出窗口销毁时的处理
    private void recoverPopWindow() {
        // Sets the window alpha back to 1 after the rebate popup closes.
        if (mItemRebatePropsPop != null) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1f;
            mActivity.getWindow().setAttributes(lp);
        }
    }

    private PopupWindow mItemPropsPop;
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    /**
     * The coupon list is built only at the first open, so later changes to the usable rebate
     * coupons show up only in a new module.
     */
    private void showCouponsPopWindow() {
        if (mItemPropsPop == null) {
            WindowManager wm = mActivity.getWindow().getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();

            wm.getDefaultDisplay().getMetrics(outMetrics);

            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_coupon_more, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_content);//优惠券列表显示

            if (mGoodsBean.getCouponInfo().getCouponList().size() > 0) {
                // The goods' own coupon, if any, is the first row, followed by one row for each
                // usable rebate coupon.
                JDCouponBean bean = (JDCouponBean) JSON.parseObject((String) mGoodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                View item_view = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_coupon_item, null);
                ((TextView) (item_view.findViewById(R.id.tv_coupon_value))).setText(bean.getDiscount() + "");

                TextView tv = (TextView) item_view.findViewById(R.id.tv_coupon_des_2);
                if (bean.getUseStartTime() > 0 && bean.getUseEndTime() > 0) {
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
                        Date date = new Date(bean.getUseStartTime());
                        Date date2 = new Date(bean.getUseEndTime());
                        tv.setText(" " + "有效期:" + formatter.format(date) + "-" + formatter.format(date2));
                    } catch (Exception e) {
                    }
                } else {
                    tv.setText("");
                }

                item_view.findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the single-coupon tap, this row first goes through the login
                        // check, and it opens JD only when showLoginDialog returns false.
                        if (!CouponManager.showLoginDialog(mActivity, true)) {
                            boolean canOpen = false;
                            if (mGoodsBean.getCouponInfo().getCouponList().size() > 0) {
                                try {
                                    JDCouponBean bean = JSON.parseObject((String) mGoodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                                    openJD(mGoodsBean.getMaterialUrl(), bean.getLink());
                                    canOpen = true;
                                } catch (Exception e) {
                                }
                            }
                            if (!canOpen) {
                                openJD(mGoodsBean.getMaterialUrl(), null);
                            }
                        }
                    }
                });

                layout.addView(item_view);
            }

            List<RebateCouponBean> beans = RebateCouponManager.getInstance().getCanUserCoupon();
            for (RebateCouponBean bean : beans) {
                View item_view = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_coupon_item, null);
                ((TextView) (item_view.findViewById(R.id.tv_coupon_value))).setText(bean.getValue());

                TextView tv = (TextView) item_view.findViewById(R.id.tv_coupon_des_2);
                ((TextView) (item_view.findViewById(R.id.tv_click_des))).setText("本单可用");
                ((TextView) (item_view.findViewById(R.id.tv_coupon_des))).setText(bean.getName());
                // Each rebate row shows its limit description and its start and end times,
                // formatted by TimeFormat as yyyy.MM.dd.
                tv.setText(bean.getLimit_des() + " " + "有效期:" + TimeFormat.formatTimeYMD(bean.getStart_time(), "yyyy.MM.dd") + "-" + TimeFormat.formatTimeYMD(bean.getEnd_time(), "yyyy.MM.dd"));
                layout.addView(item_view);
            }

            view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemPropsPop.dismiss();
                }
            });

            mItemPropsPop = new PopupWindow(view, outMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            mItemPropsPop.setFocusable(true);
            mItemPropsPop.setBackgroundDrawable(new BitmapDrawable());
            mItemPropsPop.setAnimationStyle(R.style.PopupAnimation);
            mItemPropsPop.setOnDismissListener(mPopWindowDismissListener);
        }

        // Same toggle as the rebate popup: the window is dimmed and the popup shown, or the popup
        // is dismissed if already visible.
        if (mItemPropsPop != null && !mItemPropsPop.isShowing()) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mActivity.getWindow().setAttributes(lp);
            View parentView = mActivity.getWindow().getDecorView();
            mItemPropsPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        } else if (mItemPropsPop != null && mItemPropsPop.isShowing()) {
            mItemPropsPop.dismiss();
        }
    }

    /**
     * Sets the window alpha back to 1 after the coupon list popup closes.
     */
    private void recoverSharePopWindow() {
        if (mItemPropsPop != null) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1f;
            mActivity.getWindow().setAttributes(lp);
        }
    }
}
