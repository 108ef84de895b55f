/*
 * Shows child fragments as pages under tabs, with the ViewPager and TabLayout found in this
 * fragment's own view. setupViewPager creates one titled tab per page, while
 * setupCustItemViewPager clears the tabs and only makes swiping select the matching tab. The pager
 * and tab layout are cached on first lookup and cleared in onDestroyView, so a recreated view is
 * searched again. Either setup needs getView() to be non-null, because find returns null for a
 * null root. find is also used by TabActivity.
 */
package com.my.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment of pages under tabs. The subclass's layout holds a TabLayout and a ViewPager, found
 * by their type; the pages are child fragments.
 */
public class TabFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Empty until a setup call; getFragment indexes into it.
     */
    private List<Page> mPages = new ArrayList<>();
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    public static class Page {
        public String mTitle;
        public Fragment mFragment;

        public Page(String title, Fragment fragment) {
            mTitle = title;
            mFragment = fragment;
        }
    }

    /**
     * Each adapter holds the page list it was created with, independent of later setups.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Page> mAdapterPages;

        public ViewPagerAdapter(FragmentManager manager, List<Page> pages) {
            // Only the current page resumes; the others stay started.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mAdapterPages = pages;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mAdapterPages.get(position).mFragment;
        }

        @Override
        public int getCount() {
            return mAdapterPages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAdapterPages.get(position).mTitle;
        }
    }

    /**
     * Shows the pages with one tab each, titled by the page; this fragment hears page changes.
     */
    public void setupViewPager(List<Page> pages) {
        setAdapter(pages);
        // Replaces any existing tabs with one per adapter page, titled by getPageTitle.
        getTabLayout().setupWithViewPager(getViewPager());
        getViewPager().addOnPageChangeListener(this);
    }

    /**
     * Shows the pages; the caller adds its own tabs. Swiping selects the tab of the page.
     */
    public void setupCustItemViewPager(List<Page> pages) {
        setAdapter(pages);
        // The caller's tabs should be added after this call, or they are removed. Tab clicks do
        // not move the pager unless the caller wires that itself.
        getTabLayout().removeAllTabs();
        getViewPager().addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(getTabLayout()));
    }

    private void setAdapter(List<Page> pages) {
        mPages = pages;
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        getViewPager().setAdapter(new ViewPagerAdapter(getChildFragmentManager(), pages));
    }

    public ViewPager getViewPager() {
        if (mViewPager == null) {
            mViewPager = find(getView(), ViewPager.class);
        }
        return mViewPager;
    }

    public TabLayout getTabLayout() {
        if (mTabLayout == null) {
            mTabLayout = find(getView(), TabLayout.class);
        }
        return mTabLayout;
    }

    public int getmCurPosition() {
        // 0 until the pager has been looked up.
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    public Fragment getFragment(int position) {
        return mPages.get(position).mFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the getters search the new view rather than holding views from the
        // destroyed one.
        mViewPager = null;
        mTabLayout = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The first view of the type under root, looking at each level before the next.
     */
    static <V extends View> V find(View root, Class<V> type) {
        // A null root leaves the level empty, so the result is null.
        ArrayList<View> level = new ArrayList<>();
        if (root != null) {
            level.add(root);
        }
        while (!level.isEmpty()) {
            ArrayList<View> next = new ArrayList<>();
            for (View view : level) {
                // Because each level is checked before the next, the shallowest match wins: in a
                // root holding [a layout holding pager A, pager B], B is returned, even though A
                // comes first in child order.
                if (type.isInstance(view)) {
                    return type.cast(view);
                }
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        next.add(group.getChildAt(i));
                    }
                }
            }
            level = next;
        }
        return null;
    }
}
