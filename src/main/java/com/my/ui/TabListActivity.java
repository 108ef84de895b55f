/*
 * Pairs each page with a LoadParam by position. The selected page, and the first page shortly
 * after setup, gets goToLoad with its param once a short delay has passed, if its fragment is a
 * SimpleFenYeFragment3.
 */
package com.my.ui;

import androidx.fragment.app.Fragment;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;

import java.util.List;

/**
 * Tabs of paged lists: each list page loads its own param when it is selected, the first one
 * shortly after the start.
 */
public class TabListActivity extends TabActivity {
    private List<LoadParam> mLoadParams;

    public void setupViewPager(List<TabActivity.Page> pages, List<LoadParam> loadParams) {
        mLoadParams = loadParams;
        setupViewPager(pages);
        // The first page gets no selection callback from the pager, so one is made here; with the
        // 200 ms delay in onPageSelected, its load starts about 500 ms after setup.
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                onPageSelected(getViewPager().getCurrentItem());
            }
        }, 300);
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getFragment(position);
                // Pages of another type or beyond the end of the params get no load; goToLoad is
                // called on every selection, revisits included.
                if (fragment instanceof SimpleFenYeFragment3 && mLoadParams != null && position < mLoadParams.size()) {
                    ((SimpleFenYeFragment3) fragment).goToLoad(mLoadParams.get(position));
                }
            }
        }, 200);
    }
}
