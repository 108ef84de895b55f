/*
 * onMeasure and onLayout run the same row-wrapping walk over the visible children. Each child is
 * placed at the running x of its row, and a row ends when the next child would pass the inner
 * width. Rows are separated by verticalSpacing, and children within a row by horizontalSpacing.
 * The text fields only hold styling defaults for subclasses. The layout does not read them.
 */
package com.lf.view.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when one doesn't fit. Subclasses add
 * word chips, styled from the protected fields (read from R.styleable.FlowLayoutAttrs).
 */
public class FlowLayout extends ViewGroup {
    /**
     * Gap between neighbours in a row. It is not counted after a row's last child.
     */
    protected int horizontalSpacing;
    protected int verticalSpacing;
    protected int textSize;
    protected int textColor = Color.DKGRAY;
    protected int backgroundResource;
    protected int textPaddingH;
    protected int textPaddingV;

    public interface OnItemClickListener {
        void onItemClick(String text);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults are set in dp and sp and converted with the current display density.
        horizontalSpacing = dp2px(10);
        verticalSpacing = dp2px(10);
        textSize = sp2px(15);
        textPaddingH = dp2px(15);
        textPaddingV = dp2px(2);
    }

    /**
     * The cast truncates. For example, 10dp at density 2.75 gives 27.5, which becomes 27px.
     */
    protected int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width, rows never wrap and every visible child falls in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A child can be at most the inner width wide, so a wider child is clamped to the row.
            // Its height is unlimited. The max(0, …) guard covers padding that is larger than the
            // given size.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // The x > 0 test always places at least one child per row. A child wider than the row
            // therefore gets a row of its own instead of starting an empty one. Example: maxWidth
            // 300, spacing 10, widths 120,120,120. x goes 0→130→260, and 260+120 > 300 wraps the
            // third child. The measured width is 250.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            width = Math.max(width, x);
            // Spacing is added after width is updated, so a row's trailing gap never widens the
            // layout.
            x += horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added without any vertical spacing below it.
        height += rowHeight;
        // resolveSize keeps an exact size and caps the content size at an AT_MOST limit.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrapping uses the width actually given. Rows match the measured height when this
        // equals the width used in onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            // Positions are offset by the left and top padding. Each child keeps its measured
            // size.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
