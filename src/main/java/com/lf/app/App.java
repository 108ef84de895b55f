package com.lf.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

/**
 * The application context and look-ups of the app's resources by name. onCreate runs first in
 * the Application, before any loader class loads.
 */
public class App {
    public static Context mContext;

    public static void onCreate(Application app) {
        mContext = app.getApplicationContext();
        SharedPreferences sp = mContext.getSharedPreferences("apk_record", Context.MODE_PRIVATE);
        sp.edit().putInt("start_count", sp.getInt("start_count", 0) + 1).commit();
    }

    /**
     * The string of that name, or "" when there is none.
     */
    public static String string(String name) {
        int id = identifier(name, "string");
        return id == 0 ? "" : mContext.getString(id);
    }

    public static int id(String name) {
        return identifier(name, "id");
    }

    public static int layout(String name) {
        return identifier(name, "layout");
    }

    public static Drawable drawable(String name) {
        int id = identifier(name, "drawable");
        return id == 0 ? null : mContext.getResources().getDrawable(id);
    }

    private static int identifier(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
