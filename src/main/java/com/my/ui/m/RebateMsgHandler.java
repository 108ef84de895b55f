/*
 * Maps a rebate-status message to a notification that opens RebateActivity. The JSON content is
 * wrapped in a RebateRecord, and its order status and is_true value choose a title and a
 * description from string resources. Only the paid-out path replaces the text with the
 * "rebate_money" amount. Any exception, JSON or otherwise, is printed and the message is dropped.
 */
package com.my.ui.m;

import android.content.Context;
import android.content.Intent;

import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.RebateActivity;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.norvetra.tool.NotificationTool;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;

import org.json.JSONObject;

public class RebateMsgHandler implements MyMsgHandler.MsgListener {

    public final static String DO_WHAT = "shop_rebate";

    private Context mContext = null;

    public RebateMsgHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onMsg(MsgBean msgBean) {
        try {
            JSONObject j = new JSONObject(msgBean.getContent());

            RebateRecord loader = new RebateRecord(j);
            // Defaults are the failure title and empty text; statuses other than 2, 4, 6, 7 and 8
            // keep both, so the notification posts with empty content.
            String title = "返利失败";
            String desc = "";
            boolean showMoney = false;
            if (loader.getOrder_status() == 2) { //交易成功
                // For statuses 2 and 7, is_true 2 keeps the failure title with the no-order text;
                // 0 gives the pending title with the compare-order text, and any other value the
                // pending title with the wait-rebate text.
                if (loader.getIs_true() == 2) {  //订单不是真订单
                    desc = mContext.getString(R.string.fragment_rebate_tab_child_compare_noorder_text);
                } else {
                    desc = loader.getIs_true() == 0 ? mContext.getString(R.string.fragment_rebate_tab_child_compare_order_text) : mContext.getString(R.string.fragment_rebate_tab_child_waitrebate_text);
                    title = "待返利";
                }
            } else if (loader.getOrder_status() == 6) { //返利到账
                // For status 6, a null or empty msg_id counts as paid whatever is_true is; with a
                // msg_id, is_true 2 or 0 fall back to the failure or pending cases and any other
                // value counts as paid.
                if (loader.getMsg_id() == null || loader.getMsg_id().length() <= 0) {
                    desc = mContext.getString(R.string.fragment_rebate_tab_rebatedone);
                    title = "返利收益已到账";
                    showMoney = true;
                } else {
                    if (loader.getIs_true() == 2) { //订单不是真订单
                        desc = mContext.getString(R.string.fragment_rebate_tab_child_compare_noorder_text);
                    } else if (loader.getIs_true() == 0) {
                        desc = mContext.getString(R.string.fragment_rebate_tab_child_compare_order_text);
                        title = "待返利";
                    } else {
                        desc = mContext.getString(R.string.fragment_rebate_tab_rebatedone);
                        title = "返利收益已到账";
                        showMoney = true;
                    }
                }
            } else if(loader.getOrder_status() == 7){ //尚未结算
                if (loader.getIs_true() == 2) {  //订单不是真订单
                    desc = mContext.getString(R.string.fragment_rebate_tab_child_compare_noorder_text);
                } else {
                    desc = loader.getIs_true() == 0 ? mContext.getString(R.string.fragment_rebate_tab_child_compare_order_text) : mContext.getString(R.string.fragment_rebate_tab_child_waitrebate_text);
                    title = "待返利";
                }
            } else if (loader.getOrder_status() == 4 || loader.getOrder_status() == 8) { //4 订单取消， 8结算失败
                // Cancelled or failed-settlement orders keep the failure title with the cancel
                // description.
                desc = mContext.getString(R.string.layout_rebate_canceldes);
            }
            String content = desc;
            if(showMoney){
                // The rebate_money string is inserted unformatted, e.g. "3.50" gives 返利金额3.50元; a
                // missing field throws and no notification is posted.
                content = "返利金额"+j.getString("rebate_money")+"元";
            }
            Intent intent = new Intent(mContext, RebateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationTool.notify(mContext, title, content, "msg", intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
