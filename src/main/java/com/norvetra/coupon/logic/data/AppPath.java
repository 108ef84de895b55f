/*
 * Builds two file paths: the cookie file in the app's internal files directory and a browse
 * history file under external storage.
 */
package com.norvetra.coupon.logic.data;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppPath {

    public static String getCookiePath(Context context){
        return context.getFilesDir() + File.separator + "cookie";
    }

    public static String getBrowseHistoryPath(Context context){
        // Built from the external storage root only, so the context argument does not change the
        // result.
        return Environment.getExternalStorageDirectory() + File.separator + "History" + File.separator+"BrowseCouponHistory";
    }
}
