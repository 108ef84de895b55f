package com.activity;

import com.norvetra.coupon.activity.AliSdkWebViewProxyActivity;

/**
 * 来自阿里百川的webview代理界面
 */
public class AliWebActivity extends AliSdkWebViewProxyActivity {

}
