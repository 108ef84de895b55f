/*
 * Hosts a WebView in which the Alibc trade SDK opens the URL passed in the intent, and watches the
 * loaded pages for two things. When a navigation URL carries a code parameter, the code goes to
 * TokenManager and the screen closes. onDestroy then records authorization success, or calls
 * onGetCodeFail when the start URL was an authorize request and no code arrived. When the
 * bought-items list page finishes loading, injected JavaScript sends its HTML back through the
 * myObject bridge, which cuts out the order ids and uploads them. mPageUrl, written on page start
 * and finish, is the shared state that lets the bridge ignore HTML from any other page.
 */
package com.norvetra.coupon.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.norvetra.activity.view.tools.ObscrollWebView;
import com.norvetra.coupon.R;
import com.norvetra.coupon.TBOrderManager;
import com.norvetra.coupon.logic.account.TokenManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogManager;
import com.my.ui.BaseActivity;

import java.util.HashMap;

public class AliWebViewActivity extends BaseActivity {
	private ObscrollWebView mWebView; 
	private HashMap<String, String> exParams = new HashMap<String, String>();
	private LinearLayout mContentLinearLayout;
	private Activity mContext;
	private ProgressBar mProgressBar;
	private String PID = "YOUR_TAOBAO_PID";//自己的淘宝联盟PID
	private MyWebViewClient mMyWebViewClient = new MyWebViewClient();
	/**
	 * Holds the code from the last redirect that carried one; empty or null tells onDestroy that
	 * authorization did not complete.
	 */
	private String mCode;
	/**
	 * Written by WebViewClient callbacks on the UI thread and read in the JavaScript bridge, which
	 * WebView calls on a different thread, hence volatile.
	 */
	private volatile String mPageUrl;

	/**
	 * True only when the host equals the buyer trade host (case-insensitive) and the path starts
	 * with the bought-items list prefix; a null URL gives false. Query strings are ignored, so a
	 * path ending in list_bought_items.htm?page=2 still matches.
	 */
	private static boolean isOrderListUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String path = uri.getPath();
		return "buyertrade.taobao.com".equalsIgnoreCase(host)
				&& path != null && path.startsWith("/trade/itemlist/list_bought_items");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		PID = getString(R.string.ali_pid);
		// initView must run first because it creates mWebView, which is handed to openByUrl below.
		initView();

		initParams();
		String urlString = getIntent().getStringExtra("url");//打开页面Url
		//初始化TaokeParams
		String tbPid = getString(R.string.ali_pid_tb);
		// Uses the tb pid from resources; the other two taoke arguments are left empty or null.
		AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(tbPid,"", null);
		AlibcShowParams alibcShowParams = new AlibcShowParams();

		alibcShowParams.setOpenType(OpenType.Auto);
		alibcShowParams.setClientType("taobao");
		alibcShowParams.setBackUrl("alisdk://");
		// Auto open type targets the client app, and this fail mode falls back to the H5 page when
		// opening natively fails.
		alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);


		HashMap<String, String> exParams = new HashMap<>();
		// The MyWebViewClient passed here carries the code-capture and order-scrape hooks for the
		// pages this call loads.
		AlibcTrade.openByUrl(AliWebViewActivity.this, "" ,urlString, mWebView, new MyWebViewClient(), mWebChromeClient, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
			public void onTradeSuccess(AlibcTradeResult tradeResult) {
				//交易成功回调
				Log.i("ccc", "tradeResult   " + tradeResult.toString());
			}
			public void onFailure(int code, String msg) {
				//交易失败回调
				Log.i("ccc", "onFailure   " + msg + "    " + code);
				// Only code -1 shows its message to the user; every other failure is just logged.
				if(code == -1) {
					Toast.makeText(AliWebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The authorization-begin event is logged on every open, whatever the URL.
		DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_authorize_begin));
	}

	private void initView(){
		setContentView(R.layout.activity_aliweb_tool);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

		toolbar.setContentInsetStartWithNavigation(0);
		String title = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			toolbar.setTitle(title);
		}

		mWebView = new ObscrollWebView(this);
		// -1, -1 are MATCH_PARENT for both width and height, so the WebView fills the content
		// layout.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, -1);
		mContentLinearLayout = (LinearLayout)findViewById(R.id.activity_taobaohtml_content);
		mContentLinearLayout.addView(mWebView,params);

		mWebView.getSettings().setAppCacheEnabled(true);
		// JavaScript must stay on for the injected script in onPageFinished to call the bridge.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);


		// The script in onPageFinished calls the bridge by the name myObject, and onDestroy
		// removes it by that name, so all three must match.
		mWebView.addJavascriptInterface(new OrderJavaScriptObject(), "myObject");

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


		// The default user agent is read and set back unchanged.
		String userAgent = mWebView.getSettings().getUserAgentString();

		mWebView.getSettings().setUserAgentString(userAgent);
		if(getIntent().getStringExtra("title") != null){
			((TextView)findViewById(R.id.strategy_activity_title)).setText(getIntent().getStringExtra("title"));
		}
		View closeView = findViewById(R.id.strategy_activity_close);
		// The close button is hidden, but its listener still finishes the activity if the view is
		// shown.
		closeView.setVisibility(View.GONE);
		closeView.setOnClickListener(mOnClickListener);
		mProgressBar = (ProgressBar)findViewById(R.id.web_progressbar);
	}

	private void initParams(){
		exParams.put("alibaba", "阿里巴巴");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to CallbackContext; super.onActivityResult is not called.
		CallbackContext.onActivityResult(requestCode,resultCode,data);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.strategy_activity_close){
				mContext.finish();
			}
		}
	};

	public class OrderJavaScriptObject{
	    /**
	     * WebView calls this off the UI thread. It returns early unless the current page is the
	     * order list and the HTML is non-null, so HTML from any other page is dropped.
	     */
	    @JavascriptInterface//一定要加此标注
	    public void showHtmlSource(String html) {
			if(!isOrderListUrl(mPageUrl) || html == null) {
				return;
			}
			if(html.contains("mainBizOrderIds")) {//抓取订单

				Log.i("ccc", "-------------------showHtmlSource textFile------------------------");
				// Takes 400 characters from the first mainBizOrderIds, then keeps from three past
				// the first colon to two before the first comma. For
				// mainBizOrderIds\":\"111-222\",… the colon is at 17 and the comma at 29, giving
				// substring(20, 27) = 111-222, which is uploaded as 111,222.
				String orders = html.substring(html.indexOf("mainBizOrderIds"), html.indexOf("mainBizOrderIds") + 400);
				int orderBegin = orders.indexOf(":") + 3;
				int orderEnd = orders.indexOf(",") - 2;
				orders = orders.substring(orderBegin, orderEnd);
				TBOrderManager.getInstance(AliWebViewActivity.this).uploadOrder(orders.replaceAll("-", ","));
				Log.i("ccc", "-------------------showHtmlSource textFile------------------------");
				// Closing right after the upload means one page load yields one upload.
				finish();
			}
	    }
	}

    class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The authorization's redirect with a code parameter ends the screen. The value is
			// forwarded only when non-empty; returning false leaves loading to the WebView.
			if(url.startsWith(getString(R.string.redirect_uri)) && Uri.parse(url).getQueryParameter("code") != null) {
				String code = Uri.parse(url).getQueryParameter("code");

				// Stored even when empty; onDestroy treats empty as no code received.
				mCode = code;
				if(!TextUtils.isEmpty(code))
					TokenManager.getInstance(AliWebViewActivity.this).onGetCode(code);
				finish();
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// mPageUrl is set before the script is injected so the bridge's URL check sees this
			// page.
			mPageUrl = url;
			if(isOrderListUrl(url)) {//抓取订单
				// The script wraps the html element's innerHTML in head tags and passes the whole
				// string to showHtmlSource.
				view.loadUrl("javascript:window.myObject.showHtmlSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}
	}

    WebChromeClient mWebChromeClient = new WebChromeClient(){
    	public void onReceivedTitle(WebView view, String tilte){
    		super.onReceivedTitle(view, tilte);
    	};
    	
    	public void onProgressChanged(WebView view, int newProgress){
			// The bar hides once progress passes 98 and otherwise shows the current value.
			if(newProgress > 98){
				mProgressBar.setVisibility(View.GONE);
			}else{
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
    		super.onProgressChanged(view, newProgress);
    	}

    };



	@Override
	protected void onResume() {
		mWebView.onResume();

		super.onResume();
	}

	@Override
	protected void onPause() {
		mWebView.onPause();
		super.onPause();
	}
	
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onBackPressed() {
			// Back steps through WebView history first, and leaves the screen only when no history
			// remains, with a transition on API 21 and up.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				if (Build.VERSION.SDK_INT >= 21)
					finishAfterTransition();
				else
					finish();
			}

	}

	@Override
	protected void onDestroy() {
		// Teardown detaches the view, clears both clients and the bridge, turns off JavaScript and
		// clears the cache before destroy, then nulls the field.
		mContentLinearLayout.removeAllViews();
		if (mWebView!= null) {
			mWebView.removeAllViews();
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.removeJavascriptInterface("myObject");
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearCache(true);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		AlibcTradeSDK.destory();
		DialogManager.getDialogManager().onDestory(this);

		// Applies only when the launching URL is an authorize request: no code calls onGetCodeFail
		// and logs a cancel, otherwise a success event is logged.
		if(getIntent().getStringExtra("url").contains("https://oauth.taobao.com/authorize?response_type=code") && TextUtils.isEmpty(mCode)) {
			TokenManager.getInstance(AliWebViewActivity.this).onGetCodeFail();
			DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_authorize_cancel));
		}else if(getIntent().getStringExtra("url").contains("https://oauth.taobao.com/authorize?response_type=code") && !TextUtils.isEmpty(mCode)){
			DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_authorize_success));
		}
		super.onDestroy();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
