package com.lf.controler.tools.location;

import android.content.Context;
import android.location.LocationManager;

/**
 * The last known location of the device, taken when first asked for; null without a fix or
 * without the permission.
 */
public class Location2 {
    private static Location2 mInstance;
    public android.location.Location mLocation;

    public static synchronized Location2 getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Location2(context.getApplicationContext());
        }
        return mInstance;
    }

    private Location2(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            mLocation = manager == null ? null : manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            mLocation = null;
        }
    }
}
