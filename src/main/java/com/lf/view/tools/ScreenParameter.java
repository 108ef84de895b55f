/*
 * Reads the display metrics from the context's resources and returns the width and height in
 * pixels, in that order, as a two-element array.
 */
package com.lf.view.tools;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenParameter {

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getDisplayWidthAndHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
