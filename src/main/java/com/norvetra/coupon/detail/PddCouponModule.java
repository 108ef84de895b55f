/*
 * Builds the coupon section of a goods detail page from a PddGoodsBean: final price, coupon value,
 * validity dates, days left, the rebate line and a team-rebate hint. initView fills the inflated
 * layout and wires its clicks. These clicks open the goods link through openPdd, show a lazily
 * built coupon-list popup, or show a rebate-info popup. coupon_rebate is kept from initView so
 * refresh can rewrite the rebate line later. Each popup dims the activity window to 0.7 alpha
 * while shown, and its dismiss listener sets the alpha back to 1.0.
 */
package com.norvetra.coupon.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.logic.goods.PddUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.tool.TimeFormat;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;
import com.lf.view.tools.activity.WebActivity;
import com.my.m.user.UserManager;
import com.my.ui.m.IncomeUtils;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PddCouponModule extends RVNoDataModule{
    /**
     * Used for popups, string resources, window alpha and starting activities; both popups attach
     * to its decor view.
     */
    private Activity mActivity;
    /**
     * Coupon-list popup, built on the first showCouponsPopWindow call and reused, so its rows
     * reflect the coupons available at that first open.
     */
    private PopupWindow mItemPropsPop;
    /**
     * Rebate-info popup, also built on first show and reused afterwards.
     */
    private PopupWindow mShareItemPropsPop;
    private PddGoodsBean mGoodsBean;

    /**
     * Set by initView; until then, refresh leaves the text untouched.
     */
    private TextView coupon_rebate;


    /**
     * layoutID is kept by the base class and inflated by initView as mLayoutId.
     */
    public PddCouponModule(Activity activity, int layoutID,  PddGoodsBean goodsBean){
        super(layoutID);
        mGoodsBean = goodsBean;
        mActivity = activity;
    }

    /**
     * 打开拼多多app
     * @param goodsBean
     */
    private void openPdd(PddGoodsBean goodsBean) {
        // Requests the goods link asynchronously and logs whether the target app is installed. On
        // success it opens a deep link in that app when checkPddInstalledApp finds the package, or
        // else opens the app web URL in WebActivity. A failed load does nothing visible.
        final PddUrlCallBackLoader loader = new PddUrlCallBackLoader(mActivity, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean isSuccess, String des, HashMap<String, String> map, BaseCallBackLoader loader) {
                if (isSuccess) {
                    PddUrlCallBackLoader pddUrlCallBackLoader = (PddUrlCallBackLoader) loader;
                    Uri uri = Uri.parse(pddUrlCallBackLoader.getMobileUrll());
                    if (checkPddInstalledApp(mActivity, "com.xunmeng.pinduoduo")) {
                        DataCollect.getInstance(mActivity).addEvent(mActivity,  mActivity.getString(R.string.statistics_pdd_installed), "install");

                        // Only the launch_url query parameter of the mobile URL is forwarded,
                        // appended to the app's custom scheme.
                        String url = "pinduoduo://com.xunmeng.pinduoduo/" + uri.getQueryParameter("launch_url");
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        mActivity.startActivity(intent);

                    } else {
                        DataCollect.getInstance(mActivity).addEvent( mActivity,  mActivity.getString(R.string.statistics_pdd_installed), "no");

                        Intent intent = new Intent();
                        intent.setClass(mActivity, WebActivity.class);
                        intent.putExtra("url", pddUrlCallBackLoader.getAppWebUrl());
                        mActivity.startActivity(intent);
                    }
                }

            }
        });
        HashMap<String, String> requestData = new HashMap<String,String>();
        // Goods id and sign come from the passed bean, and the promoted position from mGoodsBean
        // under a key read from a string resource; every caller here passes mGoodsBean, so both
        // sources agree.
        requestData.put("goods_id", "" + goodsBean.getGoods_id());
        requestData.put("goods_sign", goodsBean.getGoods_sign());
        requestData.put(mActivity.getString(R.string.position_name), "" + mGoodsBean.getPromoted_position());

        loader.loadWithParams(mActivity, requestData);
    }

    /**
     * Reports installation by asking PackageManager for the package info; NameNotFoundException or
     * any runtime error counts as not installed.
     */
    public  boolean checkPddInstalledApp(Context context, String packagename) {
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packagename, PackageManager.GET_GIDS);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }



    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int position) {

        // Each call inflates and fills a fresh layout and also overwrites coupon_rebate with that
        // layout's rebate view.
        View layout =  initView(parent, context);
        return new MyRVBaseViewHolder(layout);
    }

    public View initView(ViewGroup parent, Context context) {
        View layout = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        // Up to two fraction digits with no trailing zeros, so 9.50 prints as 9.5.
        DecimalFormat df = new DecimalFormat("###################.##");
        int couponcount = 0;
        // couponcount starts as the number of rebate coupons usable now and gains one when the
        // goods carries its own coupon; e.g. two rebate coupons plus a goods coupon gives 3.
        couponcount = RebateCouponManager.getInstance().getCanUserCoupon().size();

        TextView tv_coupon_des = (TextView) layout.findViewById(R.id.tv_coupon_des_2);
        if(mGoodsBean.getCoupon_discount() > 0){
            couponcount ++;
            ((TextView)layout.findViewById(R.id.tv_price_afterconpon)).setText("" + df.format(mGoodsBean.getCoupons_money()));
            ((TextView)layout.findViewById(R.id.tv_coupon_value)).setText(mGoodsBean.getCoupon_discount() +"");
            // The date range needs both timestamps positive and treats them as epoch milliseconds;
            // if formatting fails, the text stays as inflated.
            if(mGoodsBean.getCoupon_start_time() > 0 && mGoodsBean.getCoupon_end_time()>0){
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    Date start_time = new Date(mGoodsBean.getCoupon_start_time().longValue());
                    Date end_time = new Date(mGoodsBean.getCoupon_end_time().longValue());
                    String start_str = simpleDateFormat.format(start_time);
                    String end_str = simpleDateFormat.format(end_time);
                    tv_coupon_des.setText(" 有效期:" + start_str+"-"+end_str);
                }catch (Exception e){

                }

            }else{
                tv_coupon_des.setText("");
            }
            // Days left is the whole days until the end, rounded toward zero, plus one: an end 36
            // hours away gives 1 + 1 = 2, and an end passed less than a day ago gives 0 + 1 = 1.
            if (mGoodsBean.getCoupon_end_time() > 0) {
                ((TextView)layout.findViewById(R.id.tv_coupon_end_time)).setText("" + ((int)((new Date(mGoodsBean.getCoupon_end_time().longValue()).getTime() - System.currentTimeMillis())/(24 * 3600 * 1000)) + 1));
            } else {
                layout.findViewById(R.id.layout_day_des).setVisibility(View.GONE);
            }
        }else{
            ((TextView)layout.findViewById(R.id.tv_price_afterconpon)).setText("" + df.format(mGoodsBean.getMin_group_price()));
            // Without a goods coupon, the final price is the minimum group price, and all coupon
            // blocks and the days-left row are hidden.
            layout.findViewById(R.id.layout_day_des).setVisibility(View.GONE);
            layout.findViewById(R.id.layout_hide_coupon2).setVisibility(View.GONE);
            layout.findViewById(R.id.layout_hide_coupon).setVisibility(View.GONE);
            layout.findViewById(R.id.layout_coupon_all).setVisibility(View.GONE);
            layout.findViewById(R.id.layout_coupon).setVisibility(View.GONE);
        }

        // A single coupon that is the goods' own opens the link directly, and more than one opens
        // the list popup; with a count of 0, or of 1 from a rebate coupon alone, no click listener
        // is set.
        if(mGoodsBean.getCoupon_discount() > 0 && couponcount == 1){
            layout.findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_new_click_pddcoupon), "coupon_details");

                    openPdd(mGoodsBean);
                }
            });
        }else{
            if(couponcount > 1)
                layout.findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_new_click_coupon), "coupon_details_more");

                        showCouponsPopWindow();
                    }
                });
        }

        (layout.findViewById(R.id.layout_coupon_rebate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_new_coupon_pdddetails), "details_rewards");

                showSharePopWindow();
            }
        });
        // The header shows the total count and switches to the multi-coupon background only when
        // there is more than one coupon.
        if(couponcount > 1){
            ((TextView)layout.findViewById(R.id.tv_coupon_des)).setText(context.getString(R.string.layout_goods_deatil_coupon_des3) +"(共" + couponcount + "张)");
            layout.findViewById(R.id.layout_coupon_3).setBackgroundResource(R.drawable.bg_coupon_detail_3_more);
        }

        coupon_rebate =  (TextView)layout.findViewById(R.id.tv_coupon_rebate);
        // The rebate text is the layout's own text with each "x" replaced by the goods' rebate
        // money; the current rebate coupon value is appended only when positive.
        String str = coupon_rebate.getText().toString().replace("x", "" +mGoodsBean.getRebate_money());


        if(RebateCouponManager.getInstance().getCurRebateCouponValue() > 0){
            coupon_rebate.setText(str + "+多返券¥" + df.format(RebateCouponManager.getInstance().getCurRebateCouponValue()));

        }else{
            coupon_rebate.setText(str);
        }
        //团队新版商品详情
        try{

            TeamBean teamBean = TeamInfoLoader.getInstance(context).get();
            final View zctuan_ui = (layout.findViewById(R.id.layout_zc_tuan));
            String rewardRate = Config.getConfig().getString("team_up_raise", "1,2");
            Integer user_reward_rate = 100;
            // team_up_raise is a comma list whose third entry is the user reward rate, and the
            // first two entries must also parse as ints. With the default "1,2" there is no third
            // entry, so the index throws, the catch swallows it and the rate stays 100.
            try {
                String temp[]  = rewardRate.split(",");
                Integer.parseInt(temp[0]);
                Integer.parseInt(temp[1]);
                user_reward_rate = Integer.parseInt(temp[2]);
            }catch (Exception e){

            }
            // The &rebate& placeholder in this tip is replaced by the computed rebate below.
            String tips =  Config.getConfig().getString("goods_detail_team_tips", "升级种草团最高可返利¥&rebate&");
            // A loaded team bean decides by user grade: grades "1" and "0" show the rebate, and
            // any other grade hides the team block. With no bean, the hint is shown and the click
            // leads to the team-opening pages.
            if(teamBean != null){
                if (teamBean.getUser_grade().equals("1")) {//团队用户详情
                    // Multiplies coupons_money by 100, promotion_rate and 0.1 and truncates, then
                    // multiplies by user_reward_rate and 0.0001 and rounds half up. E.g. 20.0 and
                    // a rate of 150 give 30000, then 30000 × 100 × 0.0001 = 300, which is passed
                    // to IncomeUtils.divide100.
                    int rebate = (int) ((int) (mGoodsBean.getCoupons_money() * 100.0 * mGoodsBean.getPromotion_rate().longValue() * 0.1) * user_reward_rate * 0.0001 + 0.5);
                    ((TextView)layout.findViewById(R.id.tv_tuan_rebate)).setText(tips.replace("&rebate&", IncomeUtils.divide100(rebate) + ""));

                }else if(teamBean.getUser_grade().equals("0")){
                    int rebate = (int) ((int) (mGoodsBean.getCoupons_money() * 100.0 * mGoodsBean.getPromotion_rate().longValue() * 0.1) * user_reward_rate * 0.0001 + 0.5);
                    ((TextView)layout.findViewById(R.id.tv_tuan_rebate)).setText(tips.replace("&rebate&", IncomeUtils.divide100(rebate) + ""));
                }else{
                    (layout.findViewById(R.id.layout_zc_tuan)).setVisibility(View.GONE);
                }


                // The progress page opens only when showLoginDialog returns false.
                zctuan_ui.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!CouponManager.showLoginDialog(context)) {
                            CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_progress));
                        }
                    }
                });
            }else{
                int rebate = (int) ((int) (mGoodsBean.getCoupons_money() * 100.0 * mGoodsBean.getPromotion_rate().longValue() * 0.1) * user_reward_rate * 0.0001 + 0.5);
                ((TextView)layout.findViewById(R.id.tv_tuan_rebate)).setText(tips.replace("&rebate&", IncomeUtils.divide100(rebate) + ""));

                zctuan_ui.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!CouponManager.showLoginDialog(context)) {
                            // The friend code decides which of the two team-opening help pages is
                            // shown.
                            if (TextUtils.isEmpty(UserManager.getInstance().getUser().getFriend_code())) {
                                CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_open));
                            }else{
                                CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_open_2));
                            }
                        }
                    }
                });
            }
        }catch (Exception e){

        }



        return layout;
    }

    /**
     * Toggles the rebate-info popup: it is built once at full screen width, then either shown at
     * the bottom with the window dimmed to 0.7 or dismissed if already showing.
     */
    private void showSharePopWindow() {
        if (mShareItemPropsPop == null) {
            WindowManager windowManager = mActivity.getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            View popView = layoutInflater.inflate(R.layout.layout_goods_detail_rebate_pop, null);

            (popView.findViewById(R.id.tv_sure)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mShareItemPropsPop.dismiss();
                }
            });

            mShareItemPropsPop = new PopupWindow(popView, outMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            mShareItemPropsPop.setFocusable(true);
            mShareItemPropsPop.setBackgroundDrawable(new BitmapDrawable());
            mShareItemPropsPop.setAnimationStyle(R.style.PopupAnimation);
            mShareItemPropsPop.setOnDismissListener(mSharePopWindowDismissListener);
        }

        if (mShareItemPropsPop != null  && !mShareItemPropsPop.isShowing()) {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.alpha = 0.7f;
            mActivity.getWindow().setAttributes(params);
            View parent = mActivity.getWindow().getDecorView();
            mShareItemPropsPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            if (mShareItemPropsPop != null && mShareItemPropsPop.isShowing()) {
                mShareItemPropsPop.dismiss();
            }
        }
    }


    /**
     * Restores full window alpha when the rebate popup closes, through recoverPopWindow.
     */
    PopupWindow.OnDismissListener mSharePopWindowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            recoverPopWindow();
        }
    };
    /**
     * Rebuilds the rebate line from the des8 string resource, because initView has already
     * replaced the placeholder in the view's own text. Returns early when there is no current
     * rebate coupon bean, and changes nothing before initView has run.
     */
    public void  refresh(){
        if(RebateCouponManager.getInstance().getCurRebateCouponBean() == null)
            return;
        if(coupon_rebate != null){
            String str = mActivity.getString(R.string.layout_goods_deatil_coupon_des8).replace("x", "" +mGoodsBean.getRebate_money());
            coupon_rebate.setText(str + "+多返券¥" + RebateCouponManager.getInstance().getCurRebateCouponBean().getValue());

        }

    }


    /**
     * Restores full alpha when the coupon-list popup closes; the method it calls checks
     * mItemPropsPop.
     */
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    /**
     * Runs on the rebate popup's dismiss and resets the window alpha whenever that popup has been
     * built.
     */
    private void recoverPopWindow() {
        if (mShareItemPropsPop != null) {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.alpha = 1.0f;
            mActivity.getWindow().setAttributes(params);
        }
    }

    /**
     * Runs on the coupon-list popup's dismiss and resets the window alpha whenever that popup has
     * been built.
     */
    private void recoverSharePopWindow() {
        if (mItemPropsPop != null) {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.alpha = 1.0f;
            mActivity.getWindow().setAttributes(params);
        }
    }
    /**
     * 展示优惠券列表
     */
    private void showCouponsPopWindow() {
        // Rows are built only on the first call: the goods' own coupon first when present, then
        // one row per usable rebate coupon. Later calls reuse these rows even if the coupons have
        // changed.
        if (mItemPropsPop == null) {
            WindowManager windowManager = mActivity.getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            View popView = layoutInflater.inflate(R.layout.layout_goods_detail_coupon_more, null);
            LinearLayout layout = (LinearLayout) popView.findViewById(R.id.layout_content);
            if(mGoodsBean.getCoupon_discount() > 0){
                View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_coupon_item, null);
                ((TextView)view.findViewById(R.id.tv_coupon_value)).setText(mGoodsBean.getCoupon_discount() +"");
                TextView tv_coupon_des = (TextView) view.findViewById(R.id.tv_coupon_des_2);
                if(mGoodsBean.getCoupon_start_time() > 0 && mGoodsBean.getCoupon_end_time()>0){
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                        Date start_time = new Date(mGoodsBean.getCoupon_start_time().longValue());
                        Date end_time = new Date(mGoodsBean.getCoupon_end_time().longValue());
                        String start_str = simpleDateFormat.format(start_time);
                        String end_str = simpleDateFormat.format(end_time);
                        tv_coupon_des.setText(" 有效期:" + start_str+"-"+end_str);
                    }catch (Exception ex){

                    }

                }else{
                    tv_coupon_des.setText("");
                }
                (view.findViewById(R.id.layout_coupon)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the link and closes the popup only when showLoginDialog, called
                        // with true, returns false.
                        if (!CouponManager.showLoginDialog(mActivity, true)) {
                            openPdd(mGoodsBean);
                            mItemPropsPop.dismiss();
                        }
                    }
                });

                layout.addView(view);
            }

            List<RebateCouponBean> couponBeans = RebateCouponManager.getInstance().getCanUserCoupon();
            for (RebateCouponBean couponBean : couponBeans) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_coupon_item, null);
                ((TextView)view.findViewById(R.id.tv_coupon_value)).setText(couponBean.getValue());
                TextView tv_coupon_des = (TextView) view.findViewById(R.id.tv_coupon_des_2);
                ((TextView)view.findViewById(R.id.tv_click_des)).setText("本单可用");
                ((TextView)view.findViewById(R.id.tv_coupon_des)).setText(couponBean.getName());
                // Each rebate coupon row shows its limit text and its start and end dates
                // formatted by TimeFormat.
                tv_coupon_des.setText(couponBean.getLimit_des() + " 有效期:" + TimeFormat.formatTimeYMD(couponBean.getStart_time(),"yyyy.MM.dd") + "-" + TimeFormat.formatTimeYMD(couponBean.getEnd_time(),"yyyy.MM.dd"));
                layout.addView(view);
            }



            (popView.findViewById(R.id.tv_sure)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   mItemPropsPop.dismiss();
                }
            });

            mItemPropsPop = new PopupWindow(popView, outMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            mItemPropsPop.setFocusable(true);
            mItemPropsPop.setBackgroundDrawable(new BitmapDrawable());
            mItemPropsPop.setAnimationStyle(R.style.PopupAnimation);
            mItemPropsPop.setOnDismissListener(mPopWindowDismissListener);
        }

        // Same toggle as showSharePopWindow: dim to 0.7 and show at the bottom, or dismiss if
        // already showing.
        if (mItemPropsPop != null  && !mItemPropsPop.isShowing()) {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.alpha = 0.7f;
            mActivity.getWindow().setAttributes(params);
            View parent = mActivity.getWindow().getDecorView();
            mItemPropsPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            if (mItemPropsPop != null && mItemPropsPop.isShowing()) {
                mItemPropsPop.dismiss();
            }
        }
    }

}
