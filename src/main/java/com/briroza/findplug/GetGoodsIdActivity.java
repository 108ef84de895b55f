/*
 * Resolves a goods id from a goods link. It loads the "goods_link" extra in an off-screen WebView
 * with a fixed desktop user agent and watches the navigations the page starts. It broadcasts the
 * first non-empty "id" query parameter it sees, then finishes.
 */
package com.briroza.findplug;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import mobi.com.findcoupon_plug.R;

public class GetGoodsIdActivity extends PlugBaseActivity {

    private WebView mWebView;
    private MyWebViewClient mMyWebViewClient = new MyWebViewClient();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ccc", "GetGoodsIdActivity  onCreate");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_jump);
        String goodsLink = getIntent().getStringExtra("goods_link");
        // The WebView is built in code and never added to the layout, so the page runs invisibly.
        // JavaScript and DOM storage are enabled for pages that redirect through script.
        mWebView = new WebView(this);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.6; en-US; rv:1.9.2.9) Gecko/20100824 Firefox/3.6.9");
        mWebView.setWebViewClient(mMyWebViewClient);
        mWebView.loadUrl(goodsLink);

    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }


    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("ccc", "GetGoodsIdActivity  url " + url);

            Uri uri = Uri.parse(url);
            String goodsId = uri.getQueryParameter("id");
            if (goodsId != null && goodsId.length() > 0) {
                Intent intent = new Intent();
                intent.setAction("com.briroza.findcoupon.id.get");
                intent.putExtra("goods_id", goodsId);
                sendBroadcast(intent);
                mWebView.stopLoading();
                Log.i("ccc", "GetGoodsIdActivity  finish");
                finish();
                return true;
            }
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
}
