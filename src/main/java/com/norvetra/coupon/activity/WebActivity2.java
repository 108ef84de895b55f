/*
 * Shows a web page in a configured WebView and lets the page and native code call each other. The
 * page reaches native code through the myObject bridge, which can hide the action bar, pick a
 * toolbar icon and refresh the user. Native code calls back into the page functions onResume,
 * onMenuClick, onShareSuccess and onShareFailed. The title and URL come from intent extras, and
 * the page's own title is used when no title extra is given.
 */
package com.norvetra.coupon.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.controler.tools.download.RemoteDownloadHandle;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.JavaScriptObject;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

public class WebActivity2 extends BaseActivity {
    public static final String EXTRA_URI = "showUri";
    public static final String EXTRA_TITLE = "title";
    /**
     * Maps short platform keys to SharePlatform values, with a _local variant for each of five
     * platforms. It is filled once when the class loads, and nothing in this class reads it.
     */
    static public HashMap<String, SharePlatform> mSharePlatform = new HashMap<>();

    static {
        mSharePlatform.put("qq", SharePlatform.QQ);
        mSharePlatform.put("wx", SharePlatform.WEIXIN);
        mSharePlatform.put("q_zone", SharePlatform.QQ_ZONE);
        mSharePlatform.put("wx_friend", SharePlatform.WEIXIN_FRIEND);
        mSharePlatform.put("sina", SharePlatform.SINA);

        mSharePlatform.put("qq_local", SharePlatform.QQ_LOCAL);
        mSharePlatform.put("wx_local", SharePlatform.WX_LOCAL);
        mSharePlatform.put("q_zone_local", SharePlatform.QQZONE_LOCAL);
        mSharePlatform.put("wx_friend_local", SharePlatform.WXCIRCLE_LOCAL);
        mSharePlatform.put("sina_local", SharePlatform.SINA_LOCAL);
    }

    /**
     * Icon key chosen by the page through setMenu; it is null until then, which gives an empty
     * menu.
     */
    String mMenu;
    public ProgressBar mProgressBar;
    /**
     * True when no title extra was given, so onReceivedTitle copies the page title into the action
     * bar.
     */
    public boolean isUseHtmlTitle = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);

        // getSupportActionBar can return null when the theme has no action bar; the exception is
        // swallowed so the page still loads.
        try {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }

        mProgressBar = (ProgressBar) this.findViewById(R.id.web_progressbar);
        mWebView = (WebView) this.findViewById(R.id.web_webview);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " " + "Inner/1.0");

        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes the bridge to page scripts as the global myObject.
        mWebView.addJavascriptInterface(new WebJavaScriptObject(this), "myObject");
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this WebView; returning true tells WebView the URL has been
                // handled.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);

                    return true;
                }
                // Otherwise allow the OS to handle things like tel, mailto, etc.
                try {
                    // Other schemes go to whatever app handles ACTION_VIEW. If none does, the
                    // exception is swallowed and the link is ignored. Returning true in both cases
                    // keeps WebView from loading these schemes itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            /**
             * 获得网页的title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (isUseHtmlTitle) {
                    // A title starting with http is treated as a bare address and replaced by a
                    // blank, so a URL is not shown as the title.
                    if (!TextUtils.isEmpty(title) && title.startsWith("http")) {

                        title = " ";
                    }
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values of 99 and 100 hide the bar; values from 0 to 98 show it at that
                // value.
                if (newProgress > 98) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });

        String title = getEncoderData(EXTRA_TITLE);

        // With no title extra the page title is used, and a single space fills the bar until that
        // title arrives.
        if (TextUtils.isEmpty(title)) {
            isUseHtmlTitle = true;
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(" ");
        } else {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(title);
        }

        // The address is looked up under showUri, then url, then the intent's data string. The
        // last fallback applies only when the url lookup returns null, not when it returns an
        // empty string.
        mUri = getEncoderData(EXTRA_URI);
        if (TextUtils.isEmpty(mUri))
            mUri = getEncoderData("url");

        if (mUri == null)
            mUri = getIntent().getDataString();

        // String.replace swaps every occurrence of the @appkey token for the app_key string before
        // the page loads.
        if (mUri.contains("@appkey"))
            mUri = mUri.replace("@appkey", App.string("app_key"));
        Log.i("ccc", "TaobaoWebActivity   mUri  " + mUri);

        mWebView.loadUrl(mUri);

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Downloads are passed to RemoteDownloadHandle by URL alone; the user agent, MIME
                // type and size are ignored.
                RemoteDownloadHandle.notifyDownload(WebActivity2.this, url);
            }
        });
    }

    public String mUri;
    protected WebView mWebView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finishAfterTransition is available from API 21; earlier versions finish directly.
        if (android.R.id.home == item.getItemId()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
            return true;
        } else {
            // The only other item is the single icon from onPrepareOptionsMenu. A tap on it calls
            // the page's onMenuClick with the current key, for example onMenuClick('share').
            mWebView.loadUrl("javascript:onMenuClick('" + mMenu + "')");
            return true;
        }
    }

    @Override
    @TargetApi(26)
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time, so at most one icon is shown; an unknown or
        // null key leaves it empty.
        menu.clear();

        if ("share".equals(mMenu)) {
            menu.add(0, 0, 0, "").setIcon(R.drawable.share_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if ("more".equals(mMenu)) {
            menu.add(0, 0, 0, "").setIcon(R.drawable.more_android_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if ("camera".equals(mMenu)) {
            menu.add(0, 0, 0, "").setIcon(R.drawable.camera_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if ("send".equals(mMenu)) {
            menu.add(0, 0, 0, "").setIcon(R.drawable.send_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if ("search".equals(mMenu)) {
            menu.add(0, 0, 0, "").setIcon(R.drawable.search_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if ("help".equals(mMenu)) {
            menu.add(0, 0, 0, "").setIcon(R.drawable.questions_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if ("add".equals(mMenu)) {
            menu.add(0, 0, 0, "").setIcon(R.drawable.add_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notifies the page of every resume by calling its global onResume function.
        mWebView.loadUrl("javascript:onResume()");
    }

    /**
     * 监听返回事件
     */
    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class WebJavaScriptObject extends JavaScriptObject {
        public WebJavaScriptObject(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(SharePlatform platform) {
            super.onSuccess(platform);
            Log.i("ccc", "share   onSuccess");
            // platform.name() gives the enum constant name, for example WEIXIN, passed as a quoted
            // string to onShareSuccess.
            WebActivity2.this.mWebView.loadUrl("javascript:onShareSuccess('" + platform.name() + "')");
        }

        @Override
        public void onFail(SharePlatform platform) {
            super.onFail(platform);
            Log.i("ccc", "share   onFail");
            WebActivity2.this.mWebView.loadUrl("javascript:onShareFailed('" + platform.name() + "')");
        }

        @android.webkit.JavascriptInterface
        public void postUserUpdate() {
            Log.i("ccc", "postUserUpdate");
            // Refreshes the user only when someone is logged in, because the refresh needs the
            // current user's id.
            if (UserManager.getInstance().isLogin()) {
                UserManager.getInstance().refreshUserInfoById(UserManager.getInstance().getUser().getUser_id());
            }
        }

        @Override
        @android.webkit.JavascriptInterface
        public void hideActionBar(final boolean hide) {
            super.hideActionBar(hide);
            // Bridge methods are called off the UI thread, so the action bar and view changes are
            // posted through mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getSupportActionBar() == null)
                        return;

                    if (hide) {
                        getSupportActionBar().hide();
                        // With the action bar hidden, iv_web_close becomes the visible way to
                        // close the screen.
                        findViewById(R.id.iv_web_close).setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_web_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity2.this.finish();
                            }
                        });
                    } else {
                        getSupportActionBar().show();
                        findViewById(R.id.iv_web_close).setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        @android.webkit.JavascriptInterface
        public void setMenu(final String menu) {
            super.setMenu(menu);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The key is stored before invalidateOptionsMenu, so the rebuild in
                    // onPrepareOptionsMenu sees the new value.
                    WebActivity2.this.mMenu = menu;
                    WebActivity2.this.invalidateOptionsMenu();
                }
            });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so it can complete shares that went through
        // other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
