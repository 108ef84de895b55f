/*
 * Keeps only the current page as its one child. setSelection clamps the position, asks the adapter
 * for a fresh view and replaces the child, and measure and layout stretch that child over the
 * whole view. Swipes and taps reach it through a GestureDetector fed from both the intercept and
 * touch paths, and a data change rebuilds the same page.
 */
package com.lf.entry.helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A horizontal pager over an adapter: one page fills the view, a swipe moves to the next or the
 * previous one, and the indicator follows the current page.
 */
public class ViewFlow extends AdapterView<Adapter> {
    private Adapter mAdapter;
    private int mCurrent;
    private int mSideBuffer = 2;
    private CircleFlowIndicator mIndicator;
    private final GestureDetector mGestures;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuilds the current position, clamped if the list shrank.
            setSelection(mCurrent);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report the fling or tap
                // that follows.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // A leftward swipe (negative x velocity) goes forward. setSelection clamps, so
                    // there is no wrap: at page 0 a rightward swipe stays at 0.
                    setSelection(mCurrent + (velocityX < 0 ? 1 : -1));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View page = getSelectedView();
                // Hands the tap to the page's own click listener, such as the one Banner sets.
                return page != null && page.performClick();
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Always restarts at the first page, even when the new adapter has the same items.
        setSelection(0);
    }

    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrent;
    }

    /**
     * Shows the page at position, kept within the pages there are.
     */
    @Override
    public void setSelection(int position) {
        int count = getCount();
        // An empty adapter makes count - 1 = -1, so mCurrent settles at 0 with no child.
        mCurrent = Math.max(0, Math.min(position, count - 1));
        removeAllViewsInLayout();
        if (count > 0) {
            // The adapter gets no view to reuse, so it builds the page anew each time.
            addViewInLayout(mAdapter.getView(mCurrent, null, this), 0, generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
        if (mIndicator != null) {
            // The indicator draws from getSelectedItemPosition, so it must be redrawn here.
            mIndicator.invalidate();
        }
    }

    /**
     * Pages kept on each side of the current one; each page is made when shown, so this only
     * records the wish.
     */
    public void setSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View page = getSelectedView();
        if (page != null) {
            // Forces the page to exactly this view's measured size, whatever its own layout params
            // ask.
            page.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View page = getSelectedView();
        if (page != null) {
            page.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mGestures.onTouchEvent(ev);
        // Feeding the detector here lets a fling be seen while a clickable page takes the touches.
        // Returning false leaves those touches to the page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
