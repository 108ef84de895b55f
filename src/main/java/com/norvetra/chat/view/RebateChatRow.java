/*
 * Renders a chat row for a rebate-record message: a title and a description chosen from the order
 * status and the is_true flag, plus the first item's image and title. getview reuses the row
 * through a ViewHolder in the view tag, builds a RebateRecord from the JSON content, picks the
 * title and description, then reads the first entry of "auction_infos" for the picture and name. A
 * successful rebate shows its amount instead of the description. Taps reach msgClick, which does
 * nothing and returns false.
 */
package com.norvetra.chat.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.lf.tools.comm.MsgBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RebateChatRow {

    public View getview(final Context context, final MsgBean bean, View convertView) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.chat_row_rebate, null);
            vh.titleTV = (TextView) convertView.findViewById(R.id.msg_title);
            vh.iconImage = (ImageView) convertView.findViewById(com.my.m.R.id.image_icon);
            vh.nameTv = (TextView) convertView.findViewById(R.id.txt_name);
            vh.desNameTv = (TextView) convertView.findViewById(R.id.txt_des_name);
            vh.detailTv = (TextView) convertView.findViewById(R.id.txt_des);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject json = new JSONObject(bean.getContent());
            RebateRecord r = new RebateRecord(json);
            // The defaults are the rebate-failed title and an empty description; any order status
            // not handled below keeps both.
            String title = "返利失败";
            String desStr = "";
            boolean isSucess = false;
            // Statuses 2 and 7 follow the same rule: is_true 2 keeps the failed title with the
            // no-order text, 0 gives the pending title with the compare-order text, and any other
            // value gives the pending title with the wait-rebate text.
            if (r.getOrder_status() == 2) {
                if (r.getIs_true() == 2) {
                    desStr = context.getString(R.string.fragment_rebate_tab_child_compare_noorder_text);
                } else if (r.getIs_true() == 0) {
                    desStr = context.getString(R.string.fragment_rebate_tab_child_compare_order_text);
                    title = "待返利";
                } else {
                    desStr = context.getString(R.string.fragment_rebate_tab_child_waitrebate_text);
                    title = "待返利";
                }
            } else if (r.getOrder_status() == 6) {
                // For status 6 an empty or missing msg_id means success, whatever is_true holds.
                // For example msg_id "" with is_true 0 is still success, while msg_id "x" with
                // is_true 0 shows pending. With msg_id present, is_true 2 keeps the failed title,
                // and values other than 0 and 2 mean success.
                if (r.getMsg_id() == null || r.getMsg_id().length() <= 0) {
                    desStr = context.getString(R.string.fragment_rebate_tab_rebatedone);
                    isSucess = true;
                    title = "返利收益已到账";
                } else {
                    if (r.getIs_true() == 2) {
                        desStr = context.getString(R.string.fragment_rebate_tab_child_compare_noorder_text);
                    } else {
                        if (r.getIs_true() == 0) {
                            desStr = context.getString(R.string.fragment_rebate_tab_child_compare_order_text);
                            title = "待返利";
                        } else {
                            desStr = context.getString(R.string.fragment_rebate_tab_rebatedone);
                            isSucess = true;
                            title = "返利收益已到账";
                        }
                    }
                }
            } else if (r.getOrder_status() == 7) {
                if (r.getIs_true() == 2) {
                    desStr = context.getString(R.string.fragment_rebate_tab_child_compare_noorder_text);
                } else {
                    if (r.getIs_true() == 0) {
                        desStr = context.getString(R.string.fragment_rebate_tab_child_compare_order_text);
                        title = "待返利";
                    } else {
                        desStr = context.getString(R.string.fragment_rebate_tab_child_waitrebate_text);
                        title = "待返利";
                    }
                }
            } else if (r.getOrder_status() == 4 || r.getOrder_status() == 8) {
                desStr = context.getString(R.string.layout_rebate_canceldes);
            }
            vh.titleTV.setText(title);

            // "auction_infos" is read as text and parsed again as an array. An empty array makes
            // getJSONObject(0) throw after the title is already set, leaving the image, name and
            // listener unbound.
            String detailStr = json.getString("auction_infos");
            JSONArray auction_infos = new JSONArray(detailStr);
            JSONObject auction_infosJson = auction_infos.getJSONObject(0);
            // The picture URL is "icon_url" with the item's "auction_pict_url" appended directly,
            // with no separator added.
            Glide.with(context).load(Uri.parse(json.getString("icon_url") + auction_infosJson.getString("auction_pict_url"))).into(vh.iconImage);
            vh.nameTv.setText(auction_infosJson.getString("auction_title"));
            // Visibility is set in both branches because rows are recycled. Success labels the row
            // with the rebate amount and shows "rebate_money" followed by the yuan unit.
            if (isSucess) {
                vh.desNameTv.setText("返利金额");
                vh.detailTv.setVisibility(View.VISIBLE);
                vh.detailTv.setText(json.getString("rebate_money") + "元");
            } else {
                vh.desNameTv.setText(desStr);
                vh.detailTv.setVisibility(View.GONE);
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

    /**
     * Always returns false and starts nothing.
     */
    public static boolean msgClick(Context context, MsgBean bean) {
        return false;
    }

    public class ViewHolder {
        ImageView iconImage;
        TextView titleTV;
        TextView nameTv;
        TextView desNameTv;
        TextView detailTv;
    }

}
