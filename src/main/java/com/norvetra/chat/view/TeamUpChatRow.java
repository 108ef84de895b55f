/*
 * Builds a chat row for a group-buy message: getview fills a cached or new row view from the
 * message's JSON, and a tap calls msgClick, which starts TuanActivity.
 */
package com.norvetra.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.norvetra.zhongcao.TuanActivity;
import com.lf.tools.comm.MsgBean;

import org.json.JSONObject;

public class TeamUpChatRow {
    /**
     * The JSON key "msg" is required and goes to the count text; "title" is optional, and when it
     * is absent the name view is hidden.
     */
    public View getview(final Context context, MsgBean bean, View viewHolder) {
        ViewHolder viewHolder1 = null;

        if (viewHolder == null) { // 如果holder为空则重新创建一个viewHolder，并从布局文件中获取控件
            viewHolder1 = new ViewHolder();
            viewHolder = View.inflate(context, R.layout.chat_row_team_up, null);
            viewHolder1.nameTv = (TextView) viewHolder.findViewById(R.id.shop_name);
            viewHolder1.numTv = (TextView) viewHolder.findViewById(R.id.tv_order_num);
            viewHolder.setTag(viewHolder1);// 缓存viewHolder到控件层
        } else { // 否则直接获取上次的viewHolder，即获取上次的缓存
            viewHolder1 = (ViewHolder) viewHolder.getTag();
        }

        // A parse failure or a missing "msg" is caught below and skips both the title handling and
        // the click listener.
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(bean.getContent());
            String msg = jsonObject.getString("msg");
            viewHolder1.numTv.setText(msg);
            if (jsonObject.has("title")) {
                viewHolder1.nameTv.setText(jsonObject.getString("title"));
            } else {
                viewHolder1.nameTv.setVisibility(View.GONE);
            }


            viewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    msgClick(context, bean);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        return viewHolder;
    }

    public class ViewHolder {
        TextView nameTv;
        TextView numTv;
    }

    /**
     * The message content is not used, so every tap opens the same screen; the method always
     * returns false.
     */
    public static boolean msgClick(Context context, MsgBean bean) {

        Log.i("ccc", "context  " + context);
        // 跳转到拼团
        Intent intentTuan = new Intent(context, TuanActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intentTuan.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intentTuan);
        return false;
    }
}
