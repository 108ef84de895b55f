package com.briroza.findplug;

import android.app.Application;

/**
 * Application of the standalone coupon-finder plug. Inside this app CouponApplication is the
 * Application, so only the static state below is used.
 */
public class PlugApplication extends Application {
    /**
     * The last text this app copied to the clipboard itself, so the clipboard watcher can skip it.
     */
    public static String mCurCopy;
}
