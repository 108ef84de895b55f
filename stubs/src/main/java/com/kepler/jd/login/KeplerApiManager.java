// Stand-in for JD's Kepler SDK, which no registry serves: init succeeds and opens no JD app.
// Every page is handed back with status 3 (JD app absent), so the app opens the URL itself.
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    public static final int STATUS_NO_JD_APP = 3;

    private static final WebViewService mWebViewService = new WebViewService();

    public static void asyncInitSdk(Application application, String appKey, String secret, AsyncInitListener listener) {
        listener.onSuccess();
    }

    public static WebViewService getWebViewService() {
        return mWebViewService;
    }

    public static class WebViewService {
        public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, OpenAppAction action) {
            action.onStatus(STATUS_NO_JD_APP, url);
        }
    }
}
