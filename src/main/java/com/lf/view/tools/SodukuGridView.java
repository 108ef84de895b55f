package com.lf.view.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.norvetra.tool.MyGridView;

/**
 * The nine-grid of images in a list row: a grid at the full height of its content, which is what
 * the app's MyGridView is.
 */
public class SodukuGridView extends MyGridView {

    public SodukuGridView(Context context) {
        super(context);
    }

    public SodukuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SodukuGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
