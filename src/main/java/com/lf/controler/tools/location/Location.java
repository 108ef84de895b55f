/*
 * Lazily creates one shared instance that holds a stop, pause or run status, and start() moves
 * that status to running.
 */
package com.lf.controler.tools.location;

import android.content.Context;

public class Location {
    public static final int STATUS_STOP = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_RUN = 2;
    private static Location mInstance;
    private int mStatus = STATUS_STOP;
    private Context mContext;

    private Location(Context context) {
        mContext = context;
    }

    public static Location getInstance(Context context) {
        if (mInstance == null) {
            // The instance keeps the application context rather than the caller's context, so
            // later calls ignore their argument.
            mInstance = new Location(context.getApplicationContext());
        }
        return mInstance;
    }

    public void start() {
        if (mStatus == STATUS_RUN) {
            return;
        }
        mStatus = STATUS_RUN;
    }
}
