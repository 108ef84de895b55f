/*
 * Converts between dp and pixels by the display density, rounding through +0.5 and truncation: 10
 * dp at density 1.5 gives 15 px.
 */
package com.lf.view.tools;

import android.content.Context;

public class UnitConvert {

    public static int DpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int PxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
