/*
 * Shows one exchange order passed in as JSON and lets the user copy its order number, open help
 * for a failed review, or start a support chat about it. onCreate parses the "exchange_bean" extra
 * with Gson and lets Bean2View fill the layout. It then overwrites the status, update-time and
 * money views with derived text. The order number is kept in a field so the click listeners
 * created later can read it. The support listener first sends a structured JSON message through
 * ImManager, and only then, if both the user and the IM session are logged in, opens the chat
 * screen.
 */
package com.norvetra.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.view.tools.Bean2View;
import com.my.m.im.ImManager;
import com.my.ui.BaseTitleActivity;
import com.my.ui.UserLoginActivity;
import com.zc.coupon.exchange.ExchangeBean;

import org.json.JSONObject;

public class ExchangeOrderDetailActivity extends BaseTitleActivity implements View.OnClickListener{
    /**
     * Set once in onCreate from the parsed bean and read by the copy and support listeners.
     */
    private String orderNum ;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_order_detail);
        mHandler = new Handler();
        String data = getIntent().getStringExtra("exchange_bean");
        ExchangeBean exchangeBean = new Gson().fromJson(data, ExchangeBean.class);
        Bean2View.show(this, exchangeBean, getWindow().getDecorView());
        TextView tvStatus = findViewById(R.id.status);
        // Status codes 0, 1 and 2 map to three review labels; any other code leaves the label
        // empty.
        String status="";
        if(exchangeBean.getStatus()==0){
           status="审核中";
        }else if(exchangeBean.getStatus()==1){
            status="审核成功";
        }else if(exchangeBean.getStatus()==2){
            status="审核失败";
        }
        // The info text, when present, is appended in parentheses, giving "label(info)"; when it
        // is empty only the label is shown.
        if(TextUtils.isEmpty(exchangeBean.getInfo())){
            tvStatus.setText(status);
        }else{
            tvStatus.setText(status+"("+exchangeBean.getInfo()+")");
        }

        // For a pending order (status 0) the update-time view shows a waiting text in place of
        // what Bean2View wrote, so this must run after Bean2View.show.
        if(exchangeBean.getStatus()==0){
            TextView orderStatus = findViewById(R.id.update_time);
            orderStatus.setText("等待处理");
        }


        TextView tvMoney = findViewById(R.id.tv_money);
        // The amount is shown as given with a yuan sign in front, e.g. 12.5 becomes "¥12.5".
        tvMoney.setText("¥"+exchangeBean.getMoney());

        orderNum = exchangeBean.getOrder_num();
        findViewById(R.id.tv_exchange_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponManager.copy(ExchangeOrderDetailActivity.this,orderNum);
            }
        });

        // The failure-help row can only be clicked for status 2; for every other status it is
        // hidden.
        if(exchangeBean.getStatus()==2){
            findViewById(R.id.layout_fial_des).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponManager.openHelp(ExchangeOrderDetailActivity.this,getString(R.string.url_exchange_fail_des));
                }
            });
        }else{
            findViewById(R.id.layout_fial_des).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kefu = getString(R.string.im_conver_kf);
                // Any exception while building or sending the message is caught and ignored, and
                // then no chat opens.
                try{
                    JSONObject jsonObject2 = new JSONObject();
                    JSONObject jsonObject3 = new JSONObject();
                    jsonObject2.put("do_what", "rebate_consult");
                    jsonObject2.put("summary", "提现咨询");
                    jsonObject3.put("title", "提现订单");
                    jsonObject3.put("order_num", orderNum);
                    jsonObject3.put("need_hide", "false");
                    // This task is only used to collect the app's universal request parameters,
                    // whose string form is sent along as "ext".
                    DownloadCheckTask downloadCheckTask=new DownloadCheckTask();
                    LoadUtils.addUniversalParam(ExchangeOrderDetailActivity.this,downloadCheckTask);
                    jsonObject3.put("ext",downloadCheckTask.getParams().toString());
                    jsonObject2.put("content", jsonObject3);
                    jsonObject2.put("send_time", "");
                    jsonObject2.put("app_key", App.string("app_key"));
                    jsonObject2.put("send_id", "");
                    // The message is sent before the login checks, so it goes out even when the
                    // chat screen is not opened afterwards.
                    ImManager.getInstance().sendMsg(kefu, jsonObject2.toString());
                    if (UserLoginActivity.checkLogin(ExchangeOrderDetailActivity.this, "chat")) {
                        if (ImManager.getInstance().isLoginIM()) {
                            // The chat screen opens 200 ms later on the handler created in
                            // onCreate; it is not opened when the user is not logged in or the IM
                            // session is not logged in.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = ImManager.getInstance().getIMKit().getChattingActivityIntent(kefu, App.string("ali_app_key"));
                                    startActivity(intent);
                                }
                            }, 200);
                        }
                    }
                }catch (Exception e){

                }
            }
        });
    }
}
