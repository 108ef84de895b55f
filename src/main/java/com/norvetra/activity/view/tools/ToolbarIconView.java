/*
 * A package-private base for toolbar icons. It is a RelativeLayout with 12dp left and right
 * padding that centres one 24dp by 24dp ImageView of the given drawable.
 */
package com.norvetra.activity.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lf.view.tools.UnitConvert;

/**
 * An icon as a toolbar action view.
 */
class ToolbarIconView extends RelativeLayout {

    ToolbarIconView(Context context, AttributeSet attrs, int icon) {
        super(context, attrs);
        // Padding and icon size are set in dp and converted to pixels, so they keep the same
        // physical size at any screen density.
        int padding = UnitConvert.DpToPx(context, 12);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        addView(image, new LayoutParams(UnitConvert.DpToPx(context, 24), UnitConvert.DpToPx(context, 24)));
    }
}
