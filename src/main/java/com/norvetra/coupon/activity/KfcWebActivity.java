/*
 * Hosts a WebView that loads a login URL built and signed from the logged-in user's id, name and
 * phone. On each resume, unless CouponManager asks for login, it requests coarse and fine location
 * permission until a URL has been loaded; the granted and refused callbacks both build and load
 * the URL, so location access only affects what the page can do. The WebView keeps http and https
 * pages inside itself, passes other schemes to the system, forwards downloads and grants
 * geolocation only to https origins. The action bar shows the "title" value if given, otherwise
 * the page's own title.
 */
package com.norvetra.coupon.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.lf.controler.tools.MyMD5;
import com.lf.controler.tools.download.RemoteDownloadHandle;
import com.lf.view.tools.activity.PermissionHelper;
import com.my.m.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 肯德基
 ***/
public class KfcWebActivity extends AppCompatActivity implements PermissionHelper.PermissionCallBack {

    protected WebView mWebView;
    public ProgressBar mProgressBar;
    /**
     * Set to true in onCreate when no "title" value was passed; only then does onReceivedTitle
     * change the action bar title.
     */
    public boolean isUseHtmlTitle = false;
    public String mUri;
    /**
     * Set by both permission callbacks, even when the URL is empty, so onResume stops asking for
     * permissions after the first answer.
     */
    private boolean hasLoadUrl = false;

    /**
     * On a broadcast with baseloader_status true, asks for the same two location permissions with
     * the same dialog texts as onResume; any other broadcast closes the screen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("baseloader_status", false)) {
                final ArrayList<String> titles = new ArrayList<>();
                titles.add("获取网络位置权限");
                titles.add("获取GPS位置权限");
                final ArrayList<String> content = new ArrayList<>();
                content.add("用于获取服务位置");
                content.add("用于获取服务位置");
                final ArrayList<String> permisionStr = new ArrayList<>();
                permisionStr.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permisionStr.add(Manifest.permission.ACCESS_FINE_LOCATION);
                PermissionHelper.requestPermissions(KfcWebActivity.this, permisionStr, titles, content,
                        KfcWebActivity.this, true);
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);
        // Wrapped so that a missing support action bar does not stop the rest of onCreate.
        try {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }
        mProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);

        mWebView = (WebView) findViewById(R.id.web_webview);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Keeps the default user agent and appends " Inner/1.0" to it.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " Inner/1.0");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        // Third-party cookies and mixed content mode exist only from Lollipop (API 21), hence both
        // guards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,true);
        //允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.
                    MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // 0 is fully transparent ARGB.
        mWebView.setBackgroundColor(0);//去掉白边闪烁
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load in this same WebView; returning true stops the WebView
                // from also handling them itself.
                if ((url.startsWith("http:") || url.startsWith("https:"))) {
                    view.loadUrl(url);
                    return true;
                }
                // Otherwise allow the OS to handle it
                try {
                    // Any other scheme goes to an outside app; clearing component and selector
                    // leaves the Intent to be resolved from its data only, and if no app accepts
                    // it the exception is ignored and the link just does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }
        });
        mWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                if (isUseHtmlTitle) {
                    if (!TextUtils.isEmpty(title)) {
                        // A title that starts with "http", such as the page address, is replaced
                        // with a single space.
                        if (title.startsWith("http")) {
                            title = " ";
                        }
                    }
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(title);
                }
                super.onReceivedTitle(view, title);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 如果页面完成了就关闭,否则一直循环
                if (newProgress > 98) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allows location only for origins starting with "https:" (a null origin is
                // refused) and passes retain false, so the decision is not stored for later
                // requests.
                callback.invoke(origin, origin != null && origin.startsWith("https:"), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // Read from the Intent data query if a data URI exists, otherwise from extras; see
        // getEncoderData.
        String title = getEncoderData("title");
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


        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                // Only the URL is passed on; the other download details are ignored.
                RemoteDownloadHandle.notifyDownload(KfcWebActivity.this, url);
            }


        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CouponManager.showLoginDialog(this, false, true)) {//需要打开登录页面
            return;
        }
        // Runs on every resume until a permission callback has set hasLoadUrl.
        if (!hasLoadUrl){
            final ArrayList<String> titles = new ArrayList<>();
            titles.add("获取网络位置权限");
            titles.add("获取GPS位置权限");
            final ArrayList<String> content = new ArrayList<>();
            content.add("用于获取服务位置");
            content.add("用于获取服务位置");
            final ArrayList<String> permisionStr = new ArrayList<>();
            permisionStr.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permisionStr.add(Manifest.permission.ACCESS_FINE_LOCATION);
            PermissionHelper.requestPermissions(KfcWebActivity.this, permisionStr, titles, content,
                    this, true);
        }

    }

    @Override
    public void onGetPermissions(ArrayList<String> arrayList) {
        // Location granted: build and load the login URL. An empty result, as when the user is not
        // logged in, loads nothing.
        mUri = getKfcUrl();
        hasLoadUrl = true;
        if (!TextUtils.isEmpty(mUri)) {
            mWebView.loadUrl(mUri);
        }
    }

    @Override
    public void onRefusedPermissions(ArrayList<String> arrayList) {
        // Same as the granted case, so the page loads whether or not location was allowed.
        mUri = getKfcUrl();
        hasLoadUrl = true;
        if (!TextUtils.isEmpty(mUri)) {
            mWebView.loadUrl(mUri);
        }
    }

    /**
     * Returns "" when the user is not logged in (after a toast and finish) or when any step
     * throws. Otherwise it fills six parameters, timestamp being current milliseconds and
     * redirectUrl empty, joins them sorted with createSign, appends the salt, and MD5-hashes the
     * result in UTF-8. The URL is the base address plus the joined string plus "&sign=" and the
     * hash.
     */
    public String getKfcUrl() {
        String url = "";
        try {
            if (UserManager.getInstance().isLogin()) {
                String mallId = "YOUR_PLATFORM_ID";
                String platformUniqueId = UserManager.getInstance().getUser().getUser_id();
                String nickname = UserManager.getInstance().getUser().getName();
                String mobile = UserManager.getInstance().getUser().getPhone();

                Map<String, String> params = new HashMap<>();
                params.put("platformId", mallId);
                params.put("timestamp", System.currentTimeMillis() + "");
                params.put("platformUniqueId", platformUniqueId);
                params.put("nickname", nickname);
                params.put("mobile", mobile);
                params.put("redirectUrl", "");

                String signStr = createSign("UTF-8", params);
                // createSign leaves a trailing '&'; with six entries the string is never empty, so
                // one character is always there to drop, e.g. "mobile=1&timestamp=5&" becomes
                // "mobile=1&timestamp=5".
                signStr = signStr.substring(0, signStr.length() - 1);

                String requestSalt = "YOUR_REQUEST_SALT";

                // The hash covers the joined parameters followed directly by the salt, with no
                // separator; the salt itself never appears in the URL.
                String sign = MyMD5.getMD5((signStr + requestSalt), "UTF-8");

                url = "https://live.qianzhu8.com/api/v3/platform/login?";
                url += signStr;
                url += "&sign=" + sign;

            } else {
                Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
        }

        return url;
    }

    /**
     * Up navigation finishes with a transition on API 21 and above; returning true for every item
     * means no selection reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        }

        return true;
    }

    /**
     * Sorts keys through a TreeMap by natural String order, which is case-sensitive, and returns
     * "key=value&" for each entry with the trailing '&' kept. For the login map the order is
     * mobile, nickname, platformId, platformUniqueId, redirectUrl, timestamp, since 'I' sorts
     * before 'U'. Values are written as they are, so a null becomes "null" and an empty
     * redirectUrl gives "redirectUrl=&".
     */
    public static String createSign(String characterEncoding, Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        Map<String, String> sortedParams = new TreeMap<>(params);
        Set<Map.Entry<String, String>> entrys = sortedParams.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "&");
            sb2.append(entry.getKey() + "=" + entry.getValue() + "&");
        }

        return sb.toString();
    }

    /**
     * A data URI takes precedence: when one is present only its query parameter is read and extras
     * are ignored. Returns null if the chosen source has no value.
     */
    public String getEncoderData(String name) {
        String data = null;
        if (getIntent().getData() == null) {
            if (getIntent().getStringExtra(name) != null) {
                data = getIntent().getStringExtra(name);
            }
        } else {
            data = getIntent().getData().getQueryParameter(name);
        }
        return data;
    }
}
