package com.lf.tools.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Puts images into the system gallery.
 */
public class LocalShareTool {
    /**
     * The content URI of the inserted image, or "" when it could not be saved.
     */
    public static String insertImageToSystem(Context context, Bitmap bitmap, String name) {
        try {
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
            return uri == null ? "" : uri;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
