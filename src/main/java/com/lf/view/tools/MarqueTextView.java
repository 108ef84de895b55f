/*
 * TextView that always reports itself focused, since TextView only animates a marquee while
 * focused, so the text scrolls without holding real focus.
 */
package com.lf.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueTextView extends TextView {
    public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context) {
        super(context);
    }


    //跑马灯效果必须复写
    @Override
    public boolean isFocused() {
        return true;
    }

}
