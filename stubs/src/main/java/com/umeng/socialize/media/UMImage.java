// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: an image to share, keeping its source.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final Object mSource;

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, File file) {
        mSource = file;
    }

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }

    /**
     * The URL, File, resource id or Bitmap the image was made from.
     */
    public Object getSource() {
        return mSource;
    }

    public String toUrl() {
        return mSource instanceof String ? (String) mSource : null;
    }
}
