/*
 * Forwards analytics events through a single lazily created instance bound to the application
 * context. onceEvent records sent event ids in a private preferences file, so each id is reported
 * only the first time.
 */
package com.lf.tools.datacollect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

/**
 * Statistics events, handed to Umeng analytics. onceEvent counts an event once per install.
 */
public class DataCollect {
    private static DataCollect mInstance;
    private final Context mContext;

    private DataCollect(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DataCollect getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataCollect(context);
        }
        return mInstance;
    }

    /**
     * The context argument is not used; the event always goes out with the application context
     * held by the instance.
     */
    public void addEvent(Context context, String eventId) {
        MobclickAgent.onEvent(mContext, eventId);
    }

    public void addEvent(Context context, String eventId, String value) {
        MobclickAgent.onEvent(mContext, eventId, value);
    }

    public void onceEvent(Context context, String eventId) {
        SharedPreferences sp = mContext.getSharedPreferences("data_collect_once", Context.MODE_PRIVATE);
        if (!sp.getBoolean(eventId, false)) {
            // The flag is committed synchronously before the event is sent, so a second call
            // cannot report the same id again.
            sp.edit().putBoolean(eventId, true).commit();
            addEvent(context, eventId);
        }
    }

    public void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
