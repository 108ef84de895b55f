/*
 * Opens the item in the Taobao app: it records a buy event, then uses the coupon link when there
 * is a cut (cut_money > 0) and the plain goods link otherwise. Any failure, such as an unparseable
 * link or no app to handle it, is swallowed.
 */
package com.norvetra.coupon.detail;

import android.content.Intent;
import android.view.View;

import com.norvetra.coupon.R;
import com.lf.tools.datacollect.DataCollect;

class CouponDetailTbBuyListener implements View.OnClickListener {
    final CouponDetailActivity activity;

    CouponDetailTbBuyListener(CouponDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        try {
            DataCollect.getInstance(activity).addEvent(activity, activity.getString(R.string.statistics_new_click_tbbuy), "tb_button");
            Intent intent = null;
            if (activity.mGoodsBean.getCut_money() > 0) {
                intent = Intent.parseUri(activity.mGoodsBean.getCoupons_link(), Intent.URI_INTENT_SCHEME);
            } else {
                intent = Intent.parseUri(activity.mGoodsBean.getGoods_link(), Intent.URI_INTENT_SCHEME);
            }
            // Pinning the intent to the Taobao package keeps the link from opening in any other
            // app.
            intent.setPackage("com.taobao.taobao");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {

        }

    }
}
