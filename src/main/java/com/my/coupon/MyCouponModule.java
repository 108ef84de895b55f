/*
 * Extends the goods-detail coupon module with coupon and rebate details for one goods item.
 * initView takes the base view and fills the coupon card from the GoodsBean. It counts the goods
 * coupon plus the usable rebate coupons to decide whether a tap opens the detail page or a list
 * popup. It then writes the rebate line and, only when the zc_moban resource is "0", the team
 * rebate tip. The rebate TextView is kept for refresh, so refresh does nothing before initView.
 * The popup is built on first use, dims the activity window while shown and restores it through
 * its dismiss listener.
 */
package com.my.coupon;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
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

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.detail.CouponModule;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.tool.TimeFormat;
import com.lf.controler.tools.Config;
import com.lf.tools.datacollect.DataCollect;
import com.my.m.user.UserManager;
import com.my.ui.m.IncomeUtils;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.text.DecimalFormat;
import java.util.Date;

public class MyCouponModule extends CouponModule{
    /**
     * Built lazily by showCouponsPopWindow on its first call and reused afterwards, so its rows
     * reflect the coupon lists as they were at that first call.
     */
    private PopupWindow mItemPropsPop;
    private GoodsBean mGoodsBean;
    /**
     * Set in initView and read by refresh; it stays null until initView has run, which is why
     * refresh checks it.
     */
    private TextView coupon_rebate;
    private Activity mActivity;

    /**
     * Keeps the bean and activity for the click handlers and the popup, which need them after the
     * constructor returns.
     */
    public MyCouponModule(final Activity context, int id, GoodsBean bean) {
        super(context, id, bean);
        mGoodsBean = bean;
        mActivity = context;
    }

    @Override
    public View initView(final ViewGroup parent, final Context context) {
        View v =  super.initView(parent, context);
        // The pattern drops trailing zeros and keeps at most two decimals, so 12.50 prints as
        // "12.5" and 12.0 as "12".
        DecimalFormat df =new DecimalFormat("###################.##");

        // Only the size is used here; the popup later walks the same list to build one row per
        // coupon.
        int rebate_num = RebateCouponManager.getInstance().getCanUserCoupon().size();
        TextView tv_coupon_des_2 = (TextView) v.findViewById(R.id.tv_coupon_des_2);
        int coupon_num;
        // A positive cut_money means the goods carry a coupon. coupon_num counts it together with
        // the usable rebate coupons.
        if(mGoodsBean.getCut_money() > 0) {
            String num = "剩余<font color='#FF0000'>" + mGoodsBean.getCoupons_residual() + "</font>张";
            ((TextView)v.findViewById(R.id.tv_coupon_num)).setText(Html.fromHtml(num));
            ((TextView) v.findViewById(R.id.tv_price_afterconpon)).setText("" + df.format(mGoodsBean.getCoupons_money()));
            // The validity range is shown only when both dates are non-empty; with either missing,
            // only the denomination text is shown.
            if (!TextUtils.isEmpty(mGoodsBean.getStart_time()) && !TextUtils.isEmpty(mGoodsBean.getEnd_time())) {
                tv_coupon_des_2.setText(mGoodsBean.getCoupons_denomination() + " 有效期:" + TimeFormat.formatTimeYMD
                        (mGoodsBean.getStart_time(), "yyyy.MM.dd") + "-" + TimeFormat.formatTimeYMD(mGoodsBean.getEnd_time(), "yyyy.MM.dd"));
            } else {
                tv_coupon_des_2.setText(mGoodsBean.getCoupons_denomination());
            }
            TextView tv_coupon_end_time = (TextView) v.findViewById(R.id.tv_coupon_end_time);
            // A null date, from an empty or unparsable end time, hides the whole days-left block
            // instead of showing a number.
            Date d = TimeFormat.getDate(mGoodsBean.getEnd_time());
            if(d == null){
                v.findViewById(R.id.layout_day_des).setVisibility(View.GONE);
            }else{

                // Days left are the millisecond gap divided by one day, truncated, plus one. An
                // end 36 hours away gives 1 + 1 = 2, and an end that passed 12 hours ago truncates
                // to 0 and still shows 1.
                tv_coupon_end_time.setText(""+(int)((d.getTime() - System.currentTimeMillis())/(1000*60*60*24)+1));
            }
            // The goods coupon counts as one, so with two usable rebate coupons coupon_num is 3.
            coupon_num = 1 + rebate_num;

        }else{
            ((TextView) v.findViewById(R.id.tv_price_afterconpon)).setText("" + df.format(mGoodsBean.getGoods_price()));
            v.findViewById(R.id.layout_day_des).setVisibility(View.GONE);
            v.findViewById(R.id.layout_hide_coupon2).setVisibility(View.GONE);
            v.findViewById(R.id.layout_hide_coupon).setVisibility(View.GONE);
            v.findViewById(R.id.layout_coupon_all).setVisibility(View.GONE);
            // Without a goods coupon, all coupon rows are hidden and usable rebate coupons are not
            // counted, so no click handler is attached below.
            coupon_num = 0;
        }

        // Only for two or more coupons: the heading shows the total count and the card switches to
        // the background used for several coupons.
        if(coupon_num > 1){
            ((TextView) v.findViewById(com.my.app.R.id.tv_coupon_des)).setText(context.getString(R.string.layout_goods_deatil_coupon_des3)+"(共"+coupon_num+"张)");
            v.findViewById(R.id.layout_coupon_3).setBackgroundResource(R.drawable.bg_coupon_detail_3_more);
        }

        // With exactly one coupon, the card opens the detail page directly, but only when
        // showLoginDialog returns false.
        if(mGoodsBean.getCut_money() > 0&&coupon_num == 1){
            v.findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_new_click_coupon), "coupon_details");
                    if(!CouponManager.showLoginDialog(context,true))
                        CouponManager.openDetainActivity(context, mGoodsBean);
                }
            });
        }else if(coupon_num > 1){
            // With several coupons, the card opens the popup that lists the goods coupon and every
            // usable rebate coupon.
            v.findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_new_click_coupon), "coupon_details_more");
                    showCouponsPopWindow();
                }
            });
        }

        coupon_rebate = v.findViewById(R.id.tv_coupon_rebate);
        // The layout text holds an "x" placeholder that is replaced by the rebate money; the
        // result is reused by both branches below.
        String s = coupon_rebate.getText().toString().replace("x", "" + mGoodsBean.getRebate_money());

        // 多返券
         if(RebateCouponManager.getInstance().getCurRebateCouponValue() > 0){
             // The rebate coupon value is appended only when it is positive, formatted with the
             // same two-decimal pattern.
             coupon_rebate.setText(s + "+多返券¥" + df.format(RebateCouponManager.getInstance().getCurRebateCouponValue()));
         }else{
             coupon_rebate.setText(s);
         }
        // The whole team section depends on this string resource; any value other than "0" hides
        // it, and any exception inside is swallowed, leaving the view as far as it got.
        if(context.getString(com.my.app.R.string.zc_moban).equals("0")) {
            try {
                TeamBean teamBean = TeamInfoLoader.getInstance(context).get();
                View zc_tuan_view = v.findViewById(R.id.layout_zc_tuan);

                // The config value is comma separated and only the third field is used as the
                // raise factor. The default "1,2" has no third field, so the index fails and raise
                // stays 100.
                String team_up_raise = Config.getConfig().getString("team_up_raise", "1,2");
                int raise = 100;
                try {
                    String[] p = team_up_raise.split(",");
                    Integer.parseInt(p[0]);
                    Integer.parseInt(p[1]);
                    raise = Integer.parseInt(p[2]);
                } catch (Exception e) {
                }

                String def = Config.getConfig().getString("goods_detail_team_tips", "升级种草团最高可返利¥&rebate&");
                if (teamBean != null) {
                    if (teamBean.getUser_grade().equals("1")) {
                        String target = def;
                        // The rebate in cents is truncated to int, multiplied by raise / 10000 and
                        // rounded by adding 0.5. Coupons money 50 with income ratio 0.2 gives
                        // 1000, and with raise 150 this gives 1000 * 150 * 0.0001 + 0.5 = 15.5,
                        // cast to 15.
                        int rebate_up = (int) (((int) (mGoodsBean.getCoupons_money() * 100 * mGoodsBean.getIncome_ratio())) * raise * 0.0001 + 0.5);
                        target = target.replace("&rebate&", "" + IncomeUtils.divide100(rebate_up));
                        ((TextView) v.findViewById(R.id.tv_tuan_rebate)).setText(target);
                    } else if (teamBean.getUser_grade().equals("0")) {
                        String target = def;
                        int rebate_up = (int) (((int) (mGoodsBean.getCoupons_money() * 100 * mGoodsBean.getIncome_ratio())) * raise * 0.0001 + 0.5);
                        target = target.replace("&rebate&", "" + IncomeUtils.divide100(rebate_up));
                        ((TextView) v.findViewById(R.id.tv_tuan_rebate)).setText(target);
                    } else {
                        // Grades other than "1" and "0" hide the team block, but the click
                        // listener below is still attached to it.
                        v.findViewById(R.id.layout_zc_tuan).setVisibility(View.GONE);
                    }

                    // For a known team member, a tap opens the team progress page once
                    // showLoginDialog returns false.
                    zc_tuan_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!CouponManager.showLoginDialog(context)) {
                                CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_progress));
                            }
                        }
                    });
                } else {
                    // Without team info, the same tip formula is used with the same raise value.
                    String target = def;
                    int rebate_up = (int) (((int) (mGoodsBean.getCoupons_money() * 100 * mGoodsBean.getIncome_ratio())) * raise * 0.0001 + 0.5);
                    target = target.replace("&rebate&", "" + IncomeUtils.divide100(rebate_up));
                    ((TextView) v.findViewById(R.id.tv_tuan_rebate)).setText(target);

                    zc_tuan_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!CouponManager.showLoginDialog(context)) {
                                // Users with an empty friend code get the first team-opening page,
                                // and the rest get the second one.
                                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getFriend_code())) {
                                    CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_open));
                                } else {
                                    CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_open_2));
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {}
        }else{
            v.findViewById(R.id.layout_zc_tuan).setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Rebuilds the rebate line from the string resource instead of the current text, because
     * initView already replaced the "x" placeholder there. The appended value is the bean value as
     * returned, not passed through DecimalFormat.
     */
    public void refresh(){
        if(RebateCouponManager.getInstance().getCurRebateCouponBean() != null && coupon_rebate != null) {
            String rebate = mActivity.getString(R.string.layout_goods_deatil_coupon_des8);
            coupon_rebate.setText(rebate.replace("x", "" + mGoodsBean.getRebate_money()) + "+多返券¥" + RebateCouponManager.getInstance().getCurRebateCouponBean().getValue());
        }
    }

    /**
     * Toggles the coupon list popup: it shows the popup when hidden and dismisses it when showing.
     */
    private void showCouponsPopWindow() {
        if (mItemPropsPop == null) {
            WindowManager wm = mActivity.getWindow().getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            // The screen width is read so the popup can span the full display width.
            wm.getDefaultDisplay().getMetrics(dm);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_coupon_more, null);

            LinearLayout layout_content =  (LinearLayout) contentView.findViewById(R.id.layout_content);
            // The goods coupon, when present, becomes the first row, ahead of the rebate coupons.
            if(mGoodsBean.getCut_money() > 0){
                View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_coupon_item, null);
                ((TextView)v.findViewById(R.id.tv_coupon_value)).setText(""+mGoodsBean.getCut_money());
                TextView tv_coupon_des_2 = (TextView)v.findViewById(R.id.tv_coupon_des_2);
                if(!TextUtils.isEmpty(mGoodsBean.getStart_time()) && !TextUtils.isEmpty(mGoodsBean.getEnd_time())){
                    tv_coupon_des_2.setText(mGoodsBean.getCoupons_denomination()+" 有效期:"+TimeFormat.formatTimeYMD(mGoodsBean.getStart_time(), "yyyy.MM.dd")+"-"+TimeFormat.formatTimeYMD(mGoodsBean.getEnd_time(),"yyyy.MM.dd"));
                }else{
                    tv_coupon_des_2.setText(mGoodsBean.getCoupons_denomination());
                }
                v.findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup closes only after the detail page is opened; when
                        // showLoginDialog returns true, it stays open behind the login dialog.
                        if(!CouponManager.showLoginDialog(mActivity,true)) {
                            CouponManager.openDetainActivity(mActivity, mGoodsBean);
                            mItemPropsPop.dismiss();
                        }
                    }
                });

                layout_content.addView(v);
            }

            // One row per usable rebate coupon, in list order. Each row is marked usable for this
            // order, and its validity dates are shown without an emptiness check.
            for (RebateCouponBean couponBean : RebateCouponManager.getInstance().getCanUserCoupon()) {
                View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_coupon_item, null);
                ((TextView) v.findViewById(R.id.tv_coupon_value)).setText(couponBean.getValue());
                TextView tv_coupon_des_2 = (TextView) v.findViewById(R.id.tv_coupon_des_2);
                ((TextView) v.findViewById(R.id.tv_click_des)).setText("本单可用");
                ((TextView) v.findViewById(com.my.app.R.id.tv_coupon_des)).setText(couponBean.getName());
                tv_coupon_des_2.setText( couponBean.getLimit_des() + " 有效期:" + TimeFormat.formatTimeYMD
                        (couponBean.getStart_time(), "yyyy.MM.dd") + "-" + TimeFormat.formatTimeYMD(couponBean.getEnd_time(), "yyyy.MM.dd"));
                layout_content.addView(v);
            }

            contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemPropsPop.dismiss();
                }
            });
            // Focusable so the popup takes input while open; the rest of the setup runs only once,
            // when the popup is first created.
            mItemPropsPop = new PopupWindow(contentView, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            mItemPropsPop.setFocusable(true);
            mItemPropsPop.setBackgroundDrawable(new BitmapDrawable());
            mItemPropsPop.setAnimationStyle(R.style.PopupAnimation);
            // The dismiss listener restores the window alpha that is lowered below, whichever way
            // the popup is closed.
            mItemPropsPop.setOnDismissListener(mPopWindowDismissListener);
        }
        if (mItemPropsPop != null && !mItemPropsPop.isShowing()) {
            WindowManager.LayoutParams wLayoutParams = mActivity.getWindow().getAttributes();
            // Lowering the window alpha to 0.7 dims the activity behind the popup until
            // recoverSharePopWindow restores it to 1.
            wLayoutParams.alpha = 0.7f;
            mActivity.getWindow().setAttributes(wLayoutParams);
            View parent = mActivity.getWindow().getDecorView();
            // Shown at the bottom edge of the decor view, so it covers the whole window width from
            // the bottom.
            mItemPropsPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else if (mItemPropsPop != null && mItemPropsPop.isShowing()) {
            mItemPropsPop.dismiss();
        }
    }

    /**
     * Held as a field so the same listener instance is attached when the popup is first built.
     */
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    /**
     * Resets the window alpha to fully opaque; it does nothing if the popup was never built.
     */
    private void recoverSharePopWindow() {
        if (mItemPropsPop != null) {
            WindowManager.LayoutParams wLayoutParams = mActivity.getWindow().getAttributes();
            wLayoutParams.alpha = 1f;
            mActivity.getWindow().setAttributes(wLayoutParams);
        }
    }
}
