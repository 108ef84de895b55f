/*
 * Tab screen that keeps one LoadParam per page and loads a page's list only once it is selected.
 * setupViewPager stores the params, builds the pager and then selects the start page after a
 * delay. onPageSelected then waits briefly again and calls goToLoad on that page's fragment with
 * the param at the same index.
 */
package com.norvetra.coupon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.norvetra.coupon.R;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.ui.TabFragment;

import java.util.List;

public class TabListFragment extends TabFragment implements ViewPager.OnPageChangeListener {
    /**
     * Same list object the caller passed in, indexed like the pages; clearing it in onDestroy also
     * empties the caller's list.
     */
    private List<LoadParam> mLoadParams;
    private LoadParam mLoadParam = new LoadParam();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_fragment_tab_1, null);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        final int selected = position;
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops when there are no params or the page lies beyond the list; the cast
                // requires each page fragment to be a SimpleFenYeFragment3.
                if (mLoadParams == null || selected >= mLoadParams.size()) {
                    return;
                }
                ((SimpleFenYeFragment3)getFragment(selected)).goToLoad(mLoadParams.get(selected));
            }
        }, 200);
    }

    public void setupViewPager(List<TabFragment.Page> list, List<LoadParam> loadParams) {
        setupViewPager(list, loadParams, 0);
    }

    public List<LoadParam> getmLoadParams() {
        return mLoadParams;
    }

    public void setupViewPager(List<TabFragment.Page> list, List<LoadParam> loadParams, final int index) {
        mLoadParams = loadParams;
        setupViewPager(list);
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls onPageSelected directly so the start page loads too; skipped when the
                // fragment's view is already gone.
                if (getView() == null) {
                    return;
                }
                onPageSelected(index);
            }
        }, 300);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadParams != null){
            mLoadParams.clear();
        }
    }
}
