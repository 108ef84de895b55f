/*
 * Loads a fixed product page in a WebView and pulls image addresses out of it by injecting
 * JavaScript. initWebView sets up the view, adjusts the user agent, exposes JavaScriptObject to
 * pages as "myObject" and starts the load. At each page start the client injects helper functions
 * and a 100 ms timer that keeps trying a list of XPath rules; onPageFinished stops the timer.
 * isFinded is shared between the client and the bridge: once it is set, later page starts inject
 * nothing.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.my.m.R;

public class TestWebActivity extends Activity {
    private WebView mWebView;

    /**
     * Created along with the activity, so tasks posted to it run on the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Set by onPageFinished on the UI thread or by getDetailArray on the JavaScript bridge thread.
     */
    private boolean isFinded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);
        Log.i("ccc", "TestWebActivity-----onCreate");
        initWebView();
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.web_webview);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        Log.i("ccc", "-----onCreate");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        String userAgent = mWebView.getSettings().getUserAgentString();
        //把UA中的安卓系统版本号8、9改为7
        if (userAgent.contains("Linux; Android ")) {
            // Example: for "... (Linux; Android 9; ...)" the text after the marker starts with
            // '9', and '9' - 48 gives 9, so that digit becomes 7. Only the first character is
            // checked, so "10" reads as 1 and is left unchanged.
            String[] temp = userAgent.split("Linux; Android ");
            int androidVersion = temp[1].charAt(0) - 48;
            if (androidVersion > 7 && androidVersion <= 9) {
                userAgent = temp[0] + "Linux; Android " + temp[1].replaceFirst("" + temp[1].charAt(0), "7");
            }
        }
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        // Page scripts reach the Java object below as window.myObject. Only methods marked
        // @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(new JavaScriptObject(this), "myObject");

        Log.i("ccc", "TestWebActivity-----loadUrl");
        mWebView.loadUrl("https://detail.m.tmall.com/item.htm?id=604563024608");
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https addresses are reloaded in this same view. Every other scheme also
            // returns true, so it is neither loaded nor opened.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            }

            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i("ccc", "onPageStarted  ");
            getImagePath(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("ccc", "onPageFinished  ");
            isFinded = true;
            // Stops the retry timer started in getImagePath, whether or not any images were found.
            mWebView.loadUrl("javascript: window.clearInterval(myTimer);");
        }

        private void getImagePath(WebView view, String url) {
            // Once images are found or a page has finished, later page starts inject nothing.
            if (isFinded) {
                return;
            }

            // Defines the timer's entry point. It logs through the bridge, then runs the rule
            // walker with three XPath rules joined by "&&", which are tried left to right.
            view.loadUrl(("javascript:function getDescImage() {\n" +
                    "window.myObject.getDetailDescImage(\"imgInterval\");\n" +
                    "    window.getTaobaoImage(\"#tb_images_rules#\");\n" +
                    "}").replace("#tb_images_rules#", "//*[@id='detailHome$detailHome_10010']/div[2]//img[@src]" +
                    "&&//*[@id='s-desc']//img" +
                    "&&//*[@id='modules-desc']/div[contains(@class,'module-container')]//img"));
            view.loadUrl("javascript:function analysisNodeWithRule(rule) {\n" +
                    "    window.myObject.getDetailDescImage(rule);\n" +
                    "    var imagesArray = new Array();\n" +
                    "    if (rule == null || typeof rule == \"undefined\" || rule.length == 0) {\n" +
                    "        return imagesArray;\n" +
                    "    }\n" +
                    "    var result = document.evaluate(rule, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                    "    while (nodes = result.iterateNext()){\n" +
                    "        var src = nodes.attributes[\"src\"].nodeValue;\n" +
                    "        if (src.indexOf(\"data:\") != -1) {\n" +
                    "            src = nodes.attributes[\"data-ks-lazyload\"].nodeValue;\n" +
                    "        }\n" +
                    "        if (src.indexOf(\"http\") == -1) {\n" +
                    "            src = \"https:\" + src;\n" +
                    "        }\n" +
                    "        imagesArray.push(src);\n" +
                    "         window.myObject.getDetailDescImage(\"src \"+src);\n" +
                    "    }\n" +
                    "    return imagesArray;\n" +
                    "}");
            // Splits the rules on "&&" and stops at the first rule that matches any image, handing
            // that array to getDetailArray. If none match, nothing is reported and the next timer
            // tick tries again.
            view.loadUrl("javascript:function getTaobaoImage(rules)\n" +
                    "{\n" +
                    "    if (rules == null || typeof rules == \"undefined\" || rules.length == 0) {\n" +
                    "        return;\n" +
                    "    }\n" +
                    "    var imagesArray = new Array();\n" +
                    "    var rulesArray = rules.split(\"&&\");\n" +
                    "    for (var i = 0; i < rulesArray.length; i++) {\n" +
                    "        imagesArray = analysisNodeWithRule(rulesArray[i]);\n" +
                    "        if (imagesArray.length > 0) {\n" +
                    "         window.myObject.getDetailArray(imagesArray);\n" +
                    "            break;\n" +
                    "        }\n" +
                    "    }\n" +
                    "}");
            // Calls getDescImage every 100 ms. The timer is kept in the global myTimer so
            // onPageFinished can clear it by name.
            view.loadUrl("javascript:var myTimer = setInterval(\"getDescImage()\",100);");
        }

        private void getImagePath2(WebView view, String url) {
            view.loadUrl("javascript:function getDescImage() {\n" +
                    "    window.myObject.getDetailDescImage(\"getDescImage\");\n" +
                    "    var result = document.evaluate(\"//*[@id='modules-desc']/div[contains(@class,'module-container')]//img\", document.body, null, XPathResult.ANY_TYPE, null);\n" +
                    "}");
            view.loadUrl("javascript:function imgInterval() {\n" +
                    "window.myObject.getDetailDescImage(\"imgInterval\");\n" +
                    "setInterval(\"getDescImage()\",100);\n" +
                    " \n" +
                    "}imgInterval();");
        }
    };

    /**
     * Bridge object exposed to page scripts. Its methods run on the WebView's JavaScript thread,
     * not the UI thread.
     */
    public class JavaScriptObject {

        private Context mContext;

        public JavaScriptObject(Context context) {
            mContext = context;
        }

        /**
         * Only logs the text passed from the page, which traces the injected scripts' progress.
         */
        @JavascriptInterface
        public void getDetailDescImage(String url) {
            Log.i("ccc", "!!!!!!!!!!!!!!! " + url);
        }

        @JavascriptInterface
        public void getDetailArray(String url[]) {
            Log.i("ccc", "!!!!!!!!!!!!!!! " + url);
            // A non-empty array marks the images as found, so later page starts skip injection.
            if (url != null && url.length > 0) {
                Log.i("ccc", "---------- " + url.length);
                isFinded = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }
}
