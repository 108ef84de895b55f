/*
 * Acts as a pass-through screen: when the shopping app whose package is checked here is installed,
 * the url opens through that app's deep-link scheme; otherwise the same url goes to the in-app
 * WebActivity.
 */
package com.norvetra.coupon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lf.view.tools.activity.WebActivity;
import com.my.ui.BaseActivity;

/**
 * 用于跳转拼多多的中转页面
 */
public class PddWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getEncoderData("url");
        if (checkPddInstalledApp(this, "com.xunmeng.pinduoduo")) {//判断是否安装了拼多多app
            String deepLink = "pinduoduo://com.xunmeng.pinduoduo/" + url;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(PddWebActivity.this, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
        // Finishes in both branches so this screen never stays behind the page it opened.
        finish();
    }
}
