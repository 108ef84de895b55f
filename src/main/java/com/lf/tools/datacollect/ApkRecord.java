package com.lf.tools.datacollect;

import android.content.Context;

import com.lf.app.App;

/**
 * How many times the app has started; App.onCreate counts each start.
 */
public class ApkRecord {
    public static int getStartCount() {
        return App.mContext.getSharedPreferences("apk_record", Context.MODE_PRIVATE).getInt("start_count", 0);
    }
}
