/*
 * Shows a web page in a WebView with an action-bar title, a load progress bar and back navigation
 * through the page history. onCreate sets up the WebView and installs two clients. One hands
 * non-http links to other apps; the other drives the title and the progress bar. It then takes the
 * address and title from the launching intent through getEncoderData and loads the page. The menu
 * icon, and the JavaScript call made when it is tapped, both depend on mMenu.
 */
package com.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lf.app.App;
import com.my.m.R;

public class PrivacyWebActivity extends AppCompatActivity {
    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_URI = "url";

    protected WebView mWebView;
    public ProgressBar mProgressBar;
    /**
     * Only the exact value "need" makes the activity finish after an external link is opened.
     */
    public String isNeedFinish;
    /**
     * True when the intent gave no title. In that case, titles reported by the page fill the
     * action bar.
     */
    public boolean isUseHtmlTitle = false;

    public String mUri;
    /**
     * Chooses which icon onPrepareOptionsMenu shows and is passed to the page's onMenuClick when
     * that icon is tapped.
     */
    String mMenu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);
        //设置最左端的返回按钮
        try {
            // getSupportActionBar can be null when the theme has no action bar. The exception is
            // swallowed so the page still loads without an up button.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }

        mProgressBar = findViewById(R.id.web_progressbar);

        Log.i("ccc", "PrivacyWebActivity   onCreate");
        mWebView = findViewById(R.id.web_webview);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, http resources inside an https page are allowed to load.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(0);//背景透明

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https addresses stay in the WebView: super returns false, so the view
                // loads them itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    // Any other scheme is handed to the system as a view intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    if (!TextUtils.isEmpty(isNeedFinish) && isNeedFinish.equals("need")) {
                        finish();
                    }
                } catch (Exception e) {
                    //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转
                }
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (isUseHtmlTitle) {
                    // A title beginning with "http" is replaced by a single space, so the bar
                    // never shows a bare address.
                    if (!TextUtils.isEmpty(title) && title.startsWith("http")) {
                        title = " ";
                    }
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(title);
                    }
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 99 or 100 the bar is hidden. At 98 and below it is shown with the current
                // value.
                if (newProgress > 98) {
                    //隐藏进度条
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
        isNeedFinish = getEncoderData("is_need_finish");
        String title = getEncoderData("title");
        // An empty or missing title leaves a blank bar title until the page reports its own.
        if (TextUtils.isEmpty(title)) {
            isUseHtmlTitle = true;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(" ");
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }

        // The address is looked up as "showUri", then "url", then the intent's whole data string.
        // Only null triggers the last fallback, so an empty "url" value is kept as it is.
        mUri = getEncoderData("showUri");
        if (TextUtils.isEmpty(mUri)) {
            mUri = getEncoderData("url");
        }
        if (mUri == null) {
            mUri = getIntent().getDataString();
        }

        // Replaces "@appkey" with the value App.string returns for "app_key", e.g.
        // "...?key=@appkey" becomes "...?key=" followed by that value.
        if (mUri.contains("@appkey")) {
            mUri = mUri.replace("@appkey", App.string("app_key"));
        }
        // The page loads only after both clients are set, so the first page already gets link
        // handling, titles and progress.
        mWebView.loadUrl(mUri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            if (Build.VERSION.SDK_INT >= 21) {
                finishAfterTransition();
            } else {
                finish();
            }
        } else {
            // Any item other than home calls the page's JavaScript onMenuClick with mMenu as a
            // quoted string argument.
            mWebView.loadUrl("javascript:onMenuClick('" + mMenu + "')");
        }
        return true;
    }

    /**
     * 获取url携带的参数
     *
     * @param paramKey
     * @return
     */
    public String getEncoderData(String paramKey) {
        // When the intent has a data URI, the value comes only from its query parameter and extras
        // are ignored. Otherwise it is the string extra of the same name, or null.
        if (getIntent().getData() == null) {
            if (getIntent().getStringExtra(paramKey) != null) {
                return getIntent().getStringExtra(paramKey);
            }
            return null;
        }
        return getIntent().getData().getQueryParameter(paramKey);
    }

    @Override
    @TargetApi(26)
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated menu preparation from stacking icons. A null or unknown
        // mMenu leaves the menu empty.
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
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            super.onBackPressed();
        }
    }
}
