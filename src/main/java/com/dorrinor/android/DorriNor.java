package com.dorrinor.android;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorrinor.android.transformer.BottomScalePageTransformer;

/**
 * A gallery: pages of a fixed size in the middle, with the neighbours showing smaller at the
 * sides. Swipes anywhere on the gallery move the pages.
 */
public class DorriNor extends FrameLayout {
    private ViewPager mViewPager;
    private OnGalleryPageSelectListener mListener;

    public interface OnGalleryPageSelectListener {
        void onGalleryPageSelected(int index);
    }

    public DorriNor(Context context) {
        super(context);
    }

    public DorriNor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DorriNor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Puts a pager of pages pageWidthPx by pageHeightPx in the middle.
     */
    public void initViewPager(Activity activity, int pageWidthPx, int pageHeightPx) {
        setClipChildren(false);
        if (mViewPager != null) {
            removeView(mViewPager);
        }
        mViewPager = new ViewPager(activity);
        mViewPager.setClipChildren(false);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new BottomScalePageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onGalleryPageSelected(position);
                }
            }
        });
        addView(mViewPager, new LayoutParams(pageWidthPx, pageHeightPx, Gravity.CENTER));
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnGalleryPageSelectListener(OnGalleryPageSelectListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mViewPager == null) {
            return super.onTouchEvent(event);
        }
        // Touches beside the pager are moved into its frame, so the sides swipe too.
        MotionEvent shifted = MotionEvent.obtain(event);
        shifted.offsetLocation(-mViewPager.getLeft(), -mViewPager.getTop());
        boolean handled = mViewPager.dispatchTouchEvent(shifted);
        shifted.recycle();
        return handled;
    }
}
