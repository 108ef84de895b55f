/*
 * Turns an exchange result message into a notification that opens ExchangeHistoryActivity. The
 * content is parsed with fastjson into an ExchangeBean. Status 1 builds a success text from the
 * bean's type and money. Status 2 uses its info text and also asks IncomeLoader to reload.
 */
package com.my.ui.m;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.activity.ExchangeHistoryActivity;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.tool.NotificationTool;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.zc.coupon.exchange.ExchangeBean;

public class ExchangeMsgHandler implements MyMsgHandler.MsgListener {
    public final static String DO_WHAT = "shop_exchange";
    private Context mContext;

    public ExchangeMsgHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onMsg(MsgBean bean) {
        String title = "";
        String content = "";
        try {
            ExchangeBean exchangeBean = JSON.parseObject(bean.getContent(), ExchangeBean.class);
            // Any other status leaves the title and content empty, yet the notification is still
            // posted.
            if (exchangeBean.getStatus() == 1) {
                title = "兑换成功";
                content = exchangeBean.getType() + ":  " + exchangeBean.getMoney() + "元";
            } else if (exchangeBean.getStatus() == 2) {
                title = "兑换失败";
                content = exchangeBean.getInfo();
                // 重新同步
                IncomeLoader.getInstance(mContext).loadResource();

            }
            Intent allIntent = new Intent(mContext, ExchangeHistoryActivity.class);
            // The flag is always set, because mContext may not be an Activity and the notification
            // must start the history screen in a task.
            allIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationTool.notify(mContext, title, content, "msg", allIntent);
        } catch (Exception e) {
            // Content that is null or cannot be parsed ends up here, and then no notification is
            // posted.
            e.printStackTrace();
        }

    }


}
