/*
 * Makes a random device id the first time one is asked for and keeps it in the device_data
 * preferences, so every later call returns that same id; initDid only triggers that first
 * creation.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * A device id made once, after the privacy consent, and kept; and the OS version.
 */
public class DeviceData {
    public static void initDid(Context context) {
        getDid(context);
    }

    public static String getDid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_data", Context.MODE_PRIVATE);
        String did = sp.getString("did", null);
        if (did == null) {
            // A random UUID with its dashes removed gives 32 hex characters.
            did = UUID.randomUUID().toString().replace("-", "");
            // commit writes at once, so the id is stored before it is returned.
            sp.edit().putString("did", did).commit();
        }
        return did;
    }

    public static String getOSUserVer() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
