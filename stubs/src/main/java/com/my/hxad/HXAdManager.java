// Stand-in for the ad manager over an ad SDK that can't be had here: it shows no ad.
package com.my.hxad;

import android.content.Context;

public class HXAdManager {
    private static HXAdManager mInstance;

    public static synchronized HXAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new HXAdManager();
        }
        return mInstance;
    }

    public void initEntry(Context base) {
    }

    public void setOAID(String oaid) {
    }
}
