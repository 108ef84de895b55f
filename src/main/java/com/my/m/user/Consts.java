package com.my.m.user;

import android.content.Context;

import com.my.m.R;

/**
 * The user module's host and app key.
 */
class Consts {
    public static String getHost(Context context) {
        return context.getString(R.string.app_absolute_host);
    }

    public static String getAppKey(Context context) {
        return context.getString(R.string.app_key);
    }
}
