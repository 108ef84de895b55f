/*
 * Renders a chat row for an exchange-result message whose content fastjson parses into an
 * ExchangeBean, and sends every tap to the exchange-history screen. getview reuses the row through
 * a ViewHolder in the view tag, sets the title and failure hint from the status, and fills the
 * amount, time and info lines. msgClick ignores the bean's content and always returns false.
 */
package com.norvetra.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.ExchangeHistoryActivity;
import com.lf.tools.comm.MsgBean;
import com.zc.coupon.exchange.ExchangeBean;

public class ExchangeChatRow {

    public View getview(final Context context, final MsgBean bean, View convertView) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.chat_row_exchange, null);
            vh.titleTV = (TextView) convertView.findViewById(R.id.msg_title);
            vh.iconImage = (ImageView) convertView.findViewById(com.my.m.R.id.image_icon);
            vh.nameTv = (TextView) convertView.findViewById(R.id.txt_name);
            vh.detailTv = (TextView) convertView.findViewById(R.id.txt_detail);
            vh.desTv = (TextView) convertView.findViewById(R.id.txt_des);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        try {
            ExchangeBean b = JSON.parseObject(bean.getContent(), ExchangeBean.class);
            // The failure hint and arrow are hidden first, because a recycled row may still show
            // them from an earlier failed exchange.
            convertView.findViewById(R.id.tv_fial_des).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
            // Status 1 sets the success title. Status 2 sets the failure title, reveals the hint
            // and arrow, and makes the hint open a help page. Any other status leaves whatever
            // title the layout or the previous binding put there.
            if (b.getStatus() == 1) {
                vh.titleTV.setText("兑换成功");
            } else if (b.getStatus() == 2) {
                vh.titleTV.setText("兑换失败");
                convertView.findViewById(R.id.tv_fial_des).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tv_fial_des).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CouponManager.openHelp(context, context.getString(R.string.url_exchange_fail_des));
					}
				});
            }
            vh.iconImage.setVisibility(View.GONE);
            // Joins type and amount with a colon and two spaces and appends the yuan unit, so type
            // "A" with amount 10 reads "A:  10元".
            vh.nameTv.setText(b.getType() + ":  " + b.getMoney() + "元");
            vh.detailTv.setText(b.getUpdate_time());
            vh.desTv.setText(b.getInfo());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    msgClick(context, bean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Opens ExchangeHistoryActivity, adding NEW_TASK when the context is not an Activity.
     */
    public static boolean msgClick(Context context, MsgBean bean) {
        Intent intent = new Intent(context, ExchangeHistoryActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public class ViewHolder {
        private ImageView iconImage;
        private TextView titleTV;
        private TextView nameTv;
        private TextView desTv;
        private TextView detailTv;
    }


}
