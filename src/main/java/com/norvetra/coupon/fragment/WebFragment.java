/*
 * Shows a web page inside a fragment: once the view exists, onViewCreated configures the WebView
 * (storage, viewport, scripts, cookies, mixed content), installs the link, progress and download
 * handlers, then loads the URL stored in mUrl. http and https links stay in this WebView, and any
 * other scheme is handed to the system as an ACTION_VIEW intent. Page progress drives the
 * ProgressBar, and downloads are passed to RemoteDownloadHandle. setUri must run before the view
 * is created to choose the first page, while loadUri works only after onViewCreated has set
 * mWebView.
 */
package com.norvetra.coupon.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.lf.controler.tools.download.RemoteDownloadHandle;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.JavaScriptObject;

import java.util.HashMap;

public class WebFragment extends Fragment {
    /**
     * Static and public, so a single map built once at class load is shared by every instance and
     * can be read or changed by any caller.
     */
    public static HashMap<String, SharePlatform> mSharePlatform = new HashMap<String, SharePlatform>();

    static {
        mSharePlatform.put("qq", SharePlatform.QQ);
        mSharePlatform.put("wx", SharePlatform.WEIXIN);
        mSharePlatform.put("q_zone", SharePlatform.QQ_ZONE);
        mSharePlatform.put("wx_friend", SharePlatform.WEIXIN_FRIEND);
        mSharePlatform.put("sina", SharePlatform.SINA);
        // The _local keys mirror the five keys above, each mapped to the matching *_LOCAL platform
        // constant.
        mSharePlatform.put("qq_local", SharePlatform.QQ_LOCAL);
        mSharePlatform.put("wx_local", SharePlatform.WX_LOCAL);
        mSharePlatform.put("q_zone_local", SharePlatform.QQZONE_LOCAL);
        mSharePlatform.put("wx_friend_local", SharePlatform.WXCIRCLE_LOCAL);
        mSharePlatform.put("sina_local", SharePlatform.SINA_LOCAL);
    }

    public ProgressBar mProgressBar;
    protected WebView mWebView;
    /**
     * Target URL, written by setUri or loadUri and read once by onViewCreated for the initial
     * load.
     */
    private String mUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.base_activity_web, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view built by onCreateView, the same object as the view parameter
        // here.
        mProgressBar = (ProgressBar) getView().findViewById(R.id.web_progressbar);
        mWebView = (WebView) getView().findViewById(R.id.web_webview);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUseWideViewPort(true);
        // setLoadWithOverviewMode与setUseWideViewPort共同使用使WebView加载HTML适合屏幕大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Keeps the default user agent and appends a suffix, so pages still see the normal browser
        // string plus this marker.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " Inner/1.0");
        // 允许执行JavaScript 脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        // setAcceptThirdPartyCookies and setMixedContentMode exist only from API 21, so older
        // devices skip both settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 让Android系统允许WebView加载http和https的混杂资源
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 给WebView对象添加JavaScript接口
        mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()), "myObject");
        // 设置加载字符集
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // Color 0 is fully transparent, so the layout behind shows until the page paints.
        mWebView.setBackgroundColor(0);
        // 排除解析网页中的对于特殊url的处理出现异常
        mWebView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果页面中链接，如果希望点击链接继续在当前browser中响应，
                //而不是新开Android的系统browser中响应该链接，必须覆盖 WebViewClient对象,调用loadUrl加载url
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning true after loading the URL ourselves stops the WebView from also
                    // handling the same navigation.
                    view.loadUrl(url);
                    return true;
                }

                // 此处只会处理系统支持的url,其余的url直接舍弃,防止程序异常
                try {
                    // 因为链接类型不定,有tel,http,等等,所以开启Intent.ACTION_VIEW让系统来识别处理
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Example: a tel: link opens whatever app handles that scheme; if none does,
                    // the exception is caught and the link is dropped.
                    startActivity(intent);
                } catch (Exception e) {
                }
                // True in the non-http case too, so the WebView never tries to load a scheme it
                // cannot render.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: at 98 the bar stays visible with value 98; at 99 or 100 it is hidden.
                if (newProgress > 98)
                    mProgressBar.setVisibility(View.GONE);
                else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        // 设置下载监听器
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only the URL is passed on; user agent, content disposition, MIME type and length
                // are ignored.
                RemoteDownloadHandle.notifyDownload(getContext(), url);
            }
        });

        mWebView.loadUrl(mUrl);
    }

    /**
     * Only stores the URL; it takes effect only if called before onViewCreated runs.
     */
    public void setUri(String uri) {
        mUrl = uri;
    }

    /**
     * Uses mWebView directly, so call it only after onViewCreated has run.
     */
    public void loadUri(String uri) {
        mUrl = uri;
        mWebView.loadUrl(mUrl);
    }
}
