/*
 * Extends the privacy web screen with a bridge object that the page calls. Its setMenu and
 * hideActionBar post their work to mHandler and change mWebMenu or the action bar. mWebMenu drives
 * onPrepareOptionsMenu and is passed back to the page when the menu is tapped.
 */
package com.lf.view.tools.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;

import com.activity.PrivacyWebActivity;
import com.lf.base.R;
import com.lf.controler.tools.download.RemoteDownloadHandle;
import com.lf.view.tools.JavaScriptObject;

/**
 * The in-app browser: the web page screen (extras "url" or "showUri", "title", "is_need_finish",
 * see PrivacyWebActivity) with the JavaScriptObject bridge "myObject", through which the page
 * sets the toolbar's menu icon and hides the toolbar. A menu tap calls the page's onMenuClick,
 * coming back calls its onResume; downloads go to RemoteDownloadHandle.
 */
public class WebActivity extends PrivacyWebActivity {
    /**
     * The last menu name the page set; it stays null until then, and a name with no icon shows no
     * menu item.
     */
    private String mWebMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under "myObject", the name the page's script uses to reach the bridge.
        mWebView.addJavascriptInterface(new WebJavaScriptObject(this), "myObject");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                RemoteDownloadHandle.notifyDownload(WebActivity.this, url);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, the first start included, and calls the page's
        // global onResume function.
        mWebView.loadUrl("javascript:onResume()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button keeps the parent's handling; any other item is the page's single
            // menu item.
            return super.onOptionsItemSelected(item);
        }
        // The name goes inside single quotes in the script, so "share" becomes
        // onMenuClick('share'); a null name arrives as 'null'.
        mWebView.loadUrl("javascript:onMenuClick('" + mWebMenu + "')");
        return true;
    }

    /**
     * The page's menu as one icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt from mWebMenu each time invalidateOptionsMenu runs, so an old item never
        // lingers.
        menu.clear();
        int icon = menuIcon(mWebMenu);
        if (icon != 0) {
            menu.add(0, 0, 0, "").setIcon(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    /**
     * Maps the page's menu names to drawables; 0 means no item.
     */
    private static int menuIcon(String menu) {
        if ("share".equals(menu)) {
            return R.drawable.share_light;
        } else if ("more".equals(menu)) {
            return R.drawable.more_android_light;
        } else if ("camera".equals(menu)) {
            return R.drawable.camera_light;
        } else if ("send".equals(menu)) {
            return R.drawable.send_light;
        } else if ("search".equals(menu)) {
            return R.drawable.search_light;
        } else if ("help".equals(menu)) {
            return R.drawable.questions_light;
        } else if ("add".equals(menu)) {
            return R.drawable.add_light;
        }
        return 0;
    }

    public class WebJavaScriptObject extends JavaScriptObject {
        public WebJavaScriptObject(Activity activity) {
            super(activity);
        }

        @Override
        @JavascriptInterface
        public void setMenu(final String menu) {
            // Bridge methods are called off the UI thread, so the change is posted through
            // mHandler before it touches the menu.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebMenu = menu;
                    invalidateOptionsMenu();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void hideActionBar(final boolean hide) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Without an action bar, neither the bar nor the close button changes.
                    if (getSupportActionBar() == null) {
                        return;
                    }
                    View close = findViewById(R.id.iv_web_close);
                    if (hide) {
                        getSupportActionBar().hide();
                    } else {
                        getSupportActionBar().show();
                    }
                    if (close != null) {
                        // The close button is visible exactly while the bar is hidden, and it
                        // finishes the screen; its listener is set again on each call.
                        close.setVisibility(hide ? View.VISIBLE : View.GONE);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
            });
        }
    }
}
