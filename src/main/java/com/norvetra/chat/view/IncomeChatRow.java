/*
 * Renders a chat row for an income-record message that Gson parses into an IncomeDetailBean,
 * showing signed amount, order number, creation time and info. getview inflates or reuses the row
 * through the ViewHolder in its tag and binds a tap listener. The listener calls msgClick, which
 * always opens the income list and returns false.
 */
package com.norvetra.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvetra.coupon.logic.money.IncomeDetailBean;
import com.google.gson.Gson;
import com.lf.tools.comm.MsgBean;
import com.lf.view.tools.TimeText;
import com.my.app.R;
import com.zc.coupon.IncomeListActivity;

public class IncomeChatRow {

    public View getview(final Context context, final MsgBean bean, View convertView) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.zc_item_income, null);
            vh.moneyTv = (TextView) convertView.findViewById(R.id.money);
            vh.order_numTv = (TextView) convertView.findViewById(R.id.order_num);
            vh.textTv = (TimeText) convertView.findViewById(R.id.create_time);
            vh.infoTv = (TextView) convertView.findViewById(com.my.m.R.id.info);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        try {
            Gson gson = new Gson();
            IncomeDetailBean b = gson.fromJson(bean.getContent(),IncomeDetailBean.class);
            String money;
            // Zero and positive amounts take the "+" branch; negative ones show their absolute
            // value after a minus. For example 5 gives "+ ¥5" and -5 gives "- ¥5".
            if (b.getMoney() >= 0) {
                money = "+ ¥" + b.getMoney();
            } else {
                money = "- ¥" + Math.abs(b.getMoney());
            }
            vh.moneyTv.setText(money);
            // TimeText.show receives the raw create_time value from the bean.
            vh.textTv.show(b.getCreate_time());
            vh.infoTv.setText(b.getInfo());
            String orderNum = b.getOrder_num();
            vh.order_numTv.setText(orderNum);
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

    public static boolean msgClick(Context context, MsgBean bean) {
        // The bean's content is not used; NEW_TASK is added when the context is not an Activity.
        Intent intent = new Intent(context, IncomeListActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public class ViewHolder {
        TextView moneyTv;
        TextView order_numTv;
        TimeText textTv;
        TextView infoTv;
    }

}
