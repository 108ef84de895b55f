/*
 * Holds shared values: the server host, read from app resources when the class loads, and fixed
 * request values.
 */
package com.norvetra.coupon.logic.data;

import com.lf.app.App;

public class LocalConsts {
    /**
     * 域名
     */
    public final static String HOST = App.string("app_host");

    /**
     * Sent as codeVersion by the paged list request.
     */
    public static final String CODE_VERSION = "1";

    public static String APP_KEY = "";

    public static String APP_KEY_EXCHANGE = "";
}
