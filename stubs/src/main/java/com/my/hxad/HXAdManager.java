// Stand-in for the ad manager over an ad SDK that can't be had here: it shows no ad.
package com.my.hxad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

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

    /**
     * There is no ad to show, so the container is hidden.
     */
    public void fetchBannerAD(Activity activity, RelativeLayout container) {
        container.setVisibility(View.GONE);
    }
}
