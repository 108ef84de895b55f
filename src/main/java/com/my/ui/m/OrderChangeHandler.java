package com.my.ui.m;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norvetra.coupon.activity.RebateActivity;
import com.norvetra.tool.NotificationTool;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.my.m.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderChangeHandler implements MyMsgHandler.MsgListener {

    public final static String DO_WHAT = "rebate_consult";

    private Context mContext = null;

    private static int buyUnRead = 0;
    private static int shareUnRead = 0;
    private static int tuanUnRead = 0;

    public final static String NEW_ORDER_MESSAGE = "new_order_change_message";
    public OrderChangeHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onMsg(MsgBean msgBean) {
        try {
            buyUnRead = getBuyUnRead(mContext);
            shareUnRead = getShareUnRead(mContext);
            tuanUnRead = getTuanUnRead(mContext);
            JSONObject j = new JSONObject(msgBean.getContent());
            if (j.getString("order_type").equals("0")) {
                buyUnRead++;
            } else if (j.getString("order_type").equals("1")) {
                shareUnRead++;
            } else if (j.getString("order_type").equals("2")) {
                tuanUnRead++;
            }
            String userid = UserManager.getInstance().getUser().getUser_id();
            SharedPreferences sp = mContext.getSharedPreferences("order_msg_num", Context.MODE_PRIVATE);
            //消息数量先放起来
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("order_buy_num" + userid, buyUnRead);
            editor.putInt("order_share_num" + userid, shareUnRead);
            editor.putInt("order_tuan_num" + userid, tuanUnRead);
            editor.commit();

            Intent intent = new Intent(NEW_ORDER_MESSAGE);
            intent.putExtra("order_type", j.getString("order_type"));
            mContext.sendBroadcast(intent);
            try {
                JSONObject oj = new JSONObject(msgBean.getContent());
                String ordernum = oj.getString("order_num");
                String title = "您有新订单";
                if (oj.has("title")) {
                    title = oj.getString("title");
                }

                Intent clickIntent = new Intent(mContext, RebateActivity.class);
                clickIntent.putExtra("selected_page", Integer.parseInt(oj.getString("order_type")));
                clickIntent.putExtra("selected_statue", Integer.parseInt(oj.getString("order_status")));
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationTool.notify(mContext, title, "订单编号：" + ordernum, "msg", clickIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取推送消息数量
    public static int getBuyUnRead(Context context) {
        if(!UserManager.getInstance().isLogin()){
            return 0;
        }
        String userid = UserManager.getInstance().getUser().getUser_id();
        SharedPreferences sp = context.getSharedPreferences("order_msg_num", Context.MODE_PRIVATE);
        return sp.getInt("order_buy_num" + userid, -1);
    }

    public static void setBuyUnRead(Context mContext, int num) {
        String userid = UserManager.getInstance().getUser().getUser_id();
        SharedPreferences sp = mContext.getSharedPreferences("order_msg_num", Context.MODE_PRIVATE);
        //消息数量先放起来
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("order_buy_num" + userid, num);
        editor.commit();
    }

    //获取推送消息数量
    public static int getShareUnRead(Context context) {
        if(!UserManager.getInstance().isLogin()){
            return 0;
        }
        String userid = UserManager.getInstance().getUser().getUser_id();
        SharedPreferences sp = context.getSharedPreferences("order_msg_num", Context.MODE_PRIVATE);
        return sp.getInt("order_share_num" + userid, -1);
    }

    public static void setShareUnRead(Context mContext, int num) {
        String userid = UserManager.getInstance().getUser().getUser_id();
        SharedPreferences sp = mContext.getSharedPreferences("order_msg_num", Context.MODE_PRIVATE);
        //消息数量先放起来
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("order_share_num" + userid, num);
        editor.commit();
    }

    //获取推送消息数量
    public static int getTuanUnRead(Context context) {
        if(!UserManager.getInstance().isLogin()){
            return 0;
        }
        String userid = UserManager.getInstance().getUser().getUser_id();
        SharedPreferences sp = context.getSharedPreferences("order_msg_num", Context.MODE_PRIVATE);
        return sp.getInt("order_tuan_num" + userid, -1);
    }

    public static void setTuanUnRead(Context mContext, int num) {
        String userid = UserManager.getInstance().getUser().getUser_id();
        SharedPreferences sp = mContext.getSharedPreferences("order_msg_num", Context.MODE_PRIVATE);
        //消息数量先放起来
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("order_tuan_num" + userid, num);
        editor.commit();
    }
}
