/*
 * Shows one income record whose order number, goods name and creation time come from the launching
 * Intent, and lets the user copy the order number or ask about it in a chat conversation. The
 * consult tap builds a JSON message from the same fields and sends it through ImManager. Only when
 * both the app login check and the IM login check pass does it open the chat screen, 200 ms later,
 * through the Handler created in onCreate.
 */
package com.norvetra.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.m.im.ImManager;
import com.my.ui.BaseTitleActivity;
import com.my.ui.UserLoginActivity;

import org.json.JSONObject;

/**
 * 收益详情
 */
public class IncomeDetailActivity extends BaseTitleActivity implements View.OnClickListener {


    /**
     * Set once in onCreate from the Intent extras and read again by both click listeners, so they
     * hold the values from launch time.
     */
    private String orderNum;
    private String goodsName;
    /**
     * Created on the thread running onCreate, the main thread, so the delayed chat launch also
     * runs there.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        TextView tv_order_num = findViewById(R.id.tv_order_num);
        TextView tv_income_name = findViewById(R.id.income_name);

        mHandler = new Handler();

        goodsName = getIntent().getStringExtra("goods_name");
        orderNum = getIntent().getStringExtra("num");
        String orderTime = getIntent().getStringExtra("create_time");
        tv_order_num.setText(orderNum);
        // Concatenating with "" turns a missing goods_name extra into the text "null" instead of
        // passing null to setText.
        tv_income_name.setText(goodsName + "");

        TextView tv_rebate_time = findViewById(R.id.tv_rebate_time);

		// The create_time extra is expected to be present. A trailing ".0" is cut by exactly two
		// characters, e.g. "10:15:30.0" becomes "10:15:30"; other values are shown unchanged.
		if (orderTime.endsWith(".0")) {
			orderTime = orderTime.substring(0, orderTime.length() - 2);
		}

		tv_rebate_time.setText(orderTime);
        findViewById(R.id.iv_order_num_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponManager.copy(IncomeDetailActivity.this, orderNum);
            }
        });
        findViewById(R.id.tv_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so the delayed Runnable below can use the same conversation name that the
                // message was sent to.
                final String conversationName = getString(R.string.im_conver_kf);
                try {
                    JSONObject jsonTop = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonTop.put("do_what", "rebate_consult");
                    jsonTop.put("summary", "收益咨询");
                    jsonObject.put("title", goodsName);
                    jsonObject.put("order_num", orderNum);
                    // The task serves only as a carrier: LoadUtils fills its params with common
                    // request parameters, and their string form is embedded as "ext" in the
                    // message content.
                    DownloadCheckTask task = new DownloadCheckTask();
                    LoadUtils.addUniversalParam(IncomeDetailActivity.this,task);
                    jsonObject.put("ext", task.getParams().toString());
                    jsonTop.put("content", jsonObject);
                    jsonTop.put("send_time", "");
                    jsonTop.put("app_key", App.string("app_key"));
                    jsonTop.put("send_id", "");
                    // The message is sent before any login check, so it goes out even when the
                    // chat screen is not opened afterwards; any exception while building or
                    // sending ends the tap silently.
                    ImManager.getInstance().sendMsg(conversationName, jsonTop.toString());

                    if (UserLoginActivity.checkLogin(IncomeDetailActivity.this, "chat") && ImManager.getInstance().isLoginIM()) {
                        // Opening the chat waits 200 ms after sending instead of starting the
                        // activity immediately.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = ImManager.getInstance().getIMKit().getChattingActivityIntent(conversationName, App.string("ali_app_key"));
                                IncomeDetailActivity.this.startActivity(intent);
                            }
                        }, 200);
                    }

                } catch (Exception e) {
                }

            }
        });
    }
}
