/*
 * A TextView that recolours itself on every setText from the text's first character. Text starting
 * with '-' gets text_dark, and any other non-empty text gets main_color.
 */
package com.my.ui.m;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An amount: income ("+ ...") in the app's colour, spending ("- ...") in the plain text colour.
 */
public class IncomeValueText extends TextView {

    public IncomeValueText(Context context) {
        super(context);
    }

    public IncomeValueText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IncomeValueText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Null or empty text keeps the previous colour. "- 3.50" becomes text_dark, while "+ 3.50"
        // and "12" become main_color.
        if (text != null && text.length() > 0) {
            setTextColor(getResources().getColor(text.charAt(0) == '-'
                    ? com.my.m.R.color.text_dark : com.my.m.R.color.main_color));
        }
    }
}
