/*
 * Renders a chat row for an order message with an order number and an optional shop title, and
 * opens the rebate screen on tap. getview reuses the row through a ViewHolder in the view tag.
 * msgClick sends only messages from another sender to RebateActivity, preselecting a page and a
 * status taken from the content, and returns false on every path.
 */
package com.norvetra.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.RebateActivity;
import com.lf.tools.comm.MsgBean;
import com.my.m.user.UserManager;

import org.json.JSONObject;

public class OrderChatRow {

    public View getview(final Context context, final MsgBean bean, View convertView) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.chat_row_order, null);
            vh.nameTv = (TextView) convertView.findViewById(R.id.shop_name);
            vh.numTv = (TextView) convertView.findViewById(R.id.tv_order_num);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject json = new JSONObject(bean.getContent());
            // "order_num" is required; without it getString throws and neither the title nor the
            // listener is set.
            String orderNum = json.getString("order_num");
            vh.numTv.setText(orderNum);
            // Without a "title" key the shop name view is hidden.
            if (json.has("title")) {
                vh.nameTv.setText(json.getString("title"));
            } else {
                vh.nameTv.setVisibility(View.GONE);
            }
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
        try {
            // The content is parsed before the sender check, so malformed JSON ends in the catch
            // block.
            JSONObject json = new JSONObject(bean.getContent());
            // A message with no sender id, or one sent by the current user, is not opened.
            if (TextUtils.isEmpty(bean.getSendId()) || TextUtils.equals(bean.getSendId(), UserManager.getInstance().getUser().getUser_id())) {
                return false;
            }
            Intent intent = new Intent(context, RebateActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // "order_type" and "order_status" arrive as strings and are parsed as ints; for
            // example "1" and "3" become extras 1 and 3. A non-numeric value throws
            // NumberFormatException, caught below, and no activity starts.
            intent.putExtra("selected_page", Integer.parseInt(json.getString("order_type")));
            intent.putExtra("selected_statue", Integer.parseInt(json.getString("order_status")));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public class ViewHolder {
        TextView nameTv;
        TextView numTv;
    }

}
