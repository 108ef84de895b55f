/*
 * Adjusts AppBarLayout flings that start from a nested RecyclerView. onNestedPreScroll records
 * whether the last pre-scroll had a positive dy, and onNestedFling flips the fling velocity so its
 * sign matches that direction. When the corrected velocity is negative, the fling is marked
 * consumed unless the first list item is visible and has scrolled more than TOP_FLING_HEIGHT past
 * the top.
 */
package com.my.coupon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lf.app.App;
import com.lf.view.tools.UnitConvert;

public final class FlingBehavior extends AppBarLayout.Behavior {
 
    /**
     * Threshold of 400dp in pixels. It is static, so each construction overwrites it for all
     * instances. At density 2.0 it is (int)(800 + 0.5) = 800.
     */
    private static int TOP_FLING_HEIGHT ;

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        TOP_FLING_HEIGHT = (int) (400*density+0.5f);
    }

 

    /**
     * True when the latest pre-scroll dy was positive; it is set after every pre-scroll.
     */
    private boolean isPositive;
 
    public FlingBehavior(){
        TOP_FLING_HEIGHT = UnitConvert.DpToPx(App.mContext, 400);
    }
 
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
 
        // For example, velocityY 1200 with isPositive false becomes -1200.
        float velocity = velocityY > 0 && !isPositive || velocityY < 0 && isPositive ? velocityY * -1 : velocityY;
        if (target instanceof RecyclerView && velocity < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            // The cast requires the RecyclerView to use a LinearLayoutManager.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int pos = layoutManager.findFirstVisibleItemPosition();
            final int firstVisibleItemPosition = pos;
            if (firstVisibleItemPosition <= 0) {
                final View firstVisibleChild = layoutManager.findViewByPosition(firstVisibleItemPosition);
                if (firstVisibleChild != null) {
                    final int itemHeight = firstVisibleChild.getHeight();
                    // At position 0 this equals -top. A top of -900 gives 900, which exceeds 800,
                    // so consumed is true; a top of -300 gives 300 and false. An empty list gives
                    // position -1 and no view, so consumed is true.
                    final int expandHeight = itemHeight * firstVisibleItemPosition - firstVisibleChild.getTop();
                    consumed = expandHeight > TOP_FLING_HEIGHT;
                } else {
                    consumed = true;
                }
            } else {
                consumed = true;
            }
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocity, consumed);
    }
 
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        isPositive = dy > 0;
    }
}
