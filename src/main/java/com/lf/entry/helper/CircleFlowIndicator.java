/*
 * Draws from the ViewFlow's count and current position. It is redrawn on page changes only if the
 * ViewFlow was also given it through setFlowIndicator.
 */
package com.lf.entry.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, the current page's dot filled.
 */
public class CircleFlowIndicator extends View {
    private ViewFlow mViewFlow;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewFlow(ViewFlow viewFlow) {
        mViewFlow = viewFlow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mViewFlow == null ? 0 : mViewFlow.getCount();
        // One page or none draws no dots.
        if (count < 2) {
            return;
        }
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // The radius is a quarter of the height and dots sit four radii apart, with the row
        // centred. Width 200, height 20 and 3 dots give radius 5 and centres at 80, 100 and 120.
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mViewFlow.getSelectedItemPosition() ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + step * i, getHeight() / 2f, radius, mPaint);
        }
    }
}
