/*
 * Builds the coupon card row of the goods detail list from one GoodsBean fixed at construction.
 * initView fills in the coupon value, the remaining count and the validity range when the goods
 * has a positive cut money, and hides the coupon block otherwise. Tapping the coupon logs an event
 * and then either shows the login dialog or opens the detail activity. Tapping the rebate block
 * logs an event and toggles a bottom popup. The popup is built once and reused; it dims the
 * activity window while shown, and its dismiss listener restores full opacity.
 */
package com.norvetra.coupon.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponModule extends RVNoDataModule {

    private GoodsBean mGoodsBean;
    private Activity mActivity;

    private PopupWindow mItemPropsPop;
    /**
     * Shared by every dismissal of the popup, whether from the sure button, a second rebate tap or
     * a touch outside, so the dim set on showing is undone each time.
     */
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    public CouponModule(Activity activity, int layoutId, GoodsBean goodsBean) {
        super(layoutId);
        mGoodsBean = goodsBean;
        mActivity = activity;
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup root, Context context, int viewType) {
        return new MyRVBaseViewHolder(initView(root, context));
    }

    public View initView(ViewGroup root, Context context) {
        View view = LayoutInflater.from(context).inflate(mLayoutId, root, false);
        // Only a positive cut money counts as a coupon; at zero or below the coupon block is
        // hidden, though its click listener is still attached.
        if (mGoodsBean.getCut_money() > 0) {
            ((TextView) view.findViewById(R.id.tv_coupon_value)).setText(mGoodsBean.getCut_money() + "");
            ((TextView) view.findViewById(R.id.tv_coupon_num)).setText("剩余" + mGoodsBean.getCoupons_residual() + "张");
            try {
                // Start and end times must be the date followed directly by the time and a literal
                // ".0"; any other shape throws, is caught below, and leaves the validity text at
                // its layout default. Only the date part is shown.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.0");
                SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date startDate = sdf.parse(mGoodsBean.getStart_time());
                Date endDate = sdf.parse(mGoodsBean.getEnd_time());
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
                ((TextView) view.findViewById(R.id.tv_useduration)).setText("有效期:" + sFormat.format(startDate) + "~" + sFormat.format(endDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            view.findViewById(R.id.layout_coupon).setVisibility(View.GONE);
        }
        view.findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_new_click_coupon), "coupon_details");
                // A true result from showLoginDialog ends the tap; otherwise the detail activity
                // opens for this goods.
                if (CouponManager.showLoginDialog(context, true)) {
                } else {
                    CouponManager.openDetainActivity(context, mGoodsBean);
                }
            }
        });
        view.findViewById(R.id.layout_coupon_rebate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_new_coupon_details), "details_rewards");
                showSharePopWindow();
            }
        });

        return view;
    }

    private void showSharePopWindow() {
        // Built on the first tap only, spanning the full display width.
        if (mItemPropsPop == null) {
            WindowManager windowManager = mActivity.getWindow().getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);

            View content = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_rebate_pop, null);
            content.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemPropsPop.dismiss();
                }
            });
            mItemPropsPop = new PopupWindow(content, outMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            mItemPropsPop.setFocusable(true);
            // A non-null background lets the focusable popup close on touches outside it.
            mItemPropsPop.setBackgroundDrawable(new BitmapDrawable());
            mItemPropsPop.setAnimationStyle(R.style.PopupAnimation);
            mItemPropsPop.setOnDismissListener(mPopWindowDismissListener);
        }

        // A tap while the popup shows closes it instead, so the rebate block toggles the popup.
        if (mItemPropsPop != null && !mItemPropsPop.isShowing()) {
            // dim the window behind the popup
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mActivity.getWindow().setAttributes(lp);
            View rootview = mActivity.getWindow().getDecorView();
            mItemPropsPop.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        } else if (mItemPropsPop != null && mItemPropsPop.isShowing()) {
            mItemPropsPop.dismiss();
        }
    }

    /**
     * Runs from the dismiss listener and resets the window to full opacity, undoing the 0.7 set
     * when showing.
     */
    private void recoverSharePopWindow() {
        if (mItemPropsPop != null) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mActivity.getWindow().setAttributes(lp);
        }
    }
}
