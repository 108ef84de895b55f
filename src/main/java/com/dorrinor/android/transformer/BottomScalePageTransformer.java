/*
 * Scales and fades the pages of a paged view by their offset from the centre. The centred page
 * (position 0) is full size and opaque. Pages one full page away, or further, shrink to 0.9 and
 * drop to 0.7 alpha.
 */
package com.dorrinor.android.transformer;

import android.os.Build;
import android.view.View;

public class BottomScalePageTransformer extends BasePageTransformer{
    private float MINALPHA = 0.7f;
    private static final float MAX_SCALE = 1.0f;
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // Positions outside [-1, 1] are pages beyond the immediate neighbours, so they are held at
        // the minimum scale and alpha.
        if (position < -1 || position > 1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MINALPHA);
        } else if (position <= 1) {
            float scaleFactor = Math.max(MIN_SCALE, MAX_SCALE - Math.abs(position));
            if (position < 0) {
                // Scale is linear in the offset. For example, position -0.5 gives 1 + 0.1 * -0.5 =
                // 0.95 scale and alpha 0.7 + 0.5 * 0.3 = 0.85.
                float scaleX = 1 + 0.1f * position;
                page.setScaleX(scaleX);
                page.setScaleY(scaleX);
                page.setAlpha(MINALPHA + (position + 1) * (1 - MINALPHA));
            } else {
                float scaleX = 1 - 0.1f * position;
                page.setScaleX(scaleX);
                page.setScaleY(scaleX);
                page.setAlpha(MINALPHA + (1 - position) * (1 - MINALPHA));
            }
        }
        // On API levels below 19, the parent is asked to lay out again after each transform.
        if (Build.VERSION.SDK_INT < 19) {
            page.getParent().requestLayout();
        }
    }
}
