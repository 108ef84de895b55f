package com.briroza.findplug.tool;

import android.content.Context;

/**
 * On/off flags of the coupon finder's modes, stored in preferences; all default to off.
 */
public class PlugSwitchManager {
    private static final String SPF_NAME = "plug_switch";

    public static boolean getSwitch(Context context, String key) {
        return context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void refreshSwitch(Context context, String key, boolean value) {
        context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
