/*
 * Reads the app's manifest meta-data and package version, and keeps in the software_data
 * preferences an open count and the time of the first open, from which getUserDays counts days of
 * use. getMetaData, getAppliactionVersion and getVersionName give an empty string when the package
 * cannot be found.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own data: manifest meta-data, its version, and the day it was first opened.
 */
public class SoftwareData {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String getMetaData(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; a value of any type, such as a
            // number, comes back through toString.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The version code as text, the version that servers are told.
     */
    public static String getAppliactionVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // A versionCode of 42 becomes "42".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Records an open, and the first one's time.
     */
    public static void userOpen(Context context) {
        SharedPreferences sp = context.getSharedPreferences("software_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit().putInt("open_count", sp.getInt("open_count", 0) + 1);
        // first_open is written only on the first call, so later opens keep the original time.
        if (!sp.contains("first_open")) {
            editor.putLong("first_open", System.currentTimeMillis());
        }
        editor.commit();
    }

    /**
     * Days since the first open, counting that day as 1.
     */
    public static int getUserDays(Context context) {
        long first = context.getSharedPreferences("software_data", Context.MODE_PRIVATE)
                .getLong("first_open", System.currentTimeMillis());
        // Whole days are cut down before adding 1: 36 hours after the first open gives 1 full day,
        // plus 1, so 2.
        return (int) ((System.currentTimeMillis() - first) / DAY) + 1;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
