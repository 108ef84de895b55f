// Stand-in for JD's Kepler SDK, which no registry serves: init succeeds and does nothing.
package com.kepler.jd.login;

import android.app.Application;

import com.kepler.jd.Listener.AsyncInitListener;

public class KeplerApiManager {
    public static void asyncInitSdk(Application application, String appKey, String secret, AsyncInitListener listener) {
        listener.onSuccess();
    }
}
