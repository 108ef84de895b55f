/*
 * setupViewPager stores the pages and gives the pager an adapter over them. It then builds the
 * tabs from the page titles, adds the icons and registers this activity as the pager's listener.
 * The pager and the tab layout are found on first use by a breadth-first search of the content
 * view and then cached, so setupViewPager must run after setContentView. The page-change methods
 * do nothing here and are meant for subclasses to override.
 */
package com.my.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of pages under tabs. The subclass's layout holds a TabLayout and a ViewPager, found by
 * their type; a page with an icon shows it on its tab.
 */
public class TabActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Empty until setupViewPager replaces it; getFragment indexes into this list.
     */
    private List<Page> mPages = new ArrayList<>();
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    public static class Page {
        public String mTitle;
        public int mIcon;
        public Fragment mFragment;

        public Page(String title, Fragment fragment) {
            this(title, 0, fragment);
        }

        public Page(String title, int iconRes, Fragment fragment) {
            mTitle = title;
            mIcon = iconRes;
            mFragment = fragment;
        }
    }

    public void setupViewPager(final List<Page> pages) {
        mPages = pages;
        ViewPager pager = getViewPager();
        // Keeps every page but the visible one alive: 4 pages give a limit of 3, and one page
        // still gives 1.
        pager.setOffscreenPageLimit(Math.max(1, pages.size() - 1));
        // Only the current page is resumed; the others stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the page's own fragment instance, which the adapter asks for only when
                // no fragment exists yet for that position.
                return pages.get(position).mFragment;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).mTitle;
            }
        });
        TabLayout tabs = (TabLayout) getTabLayout();
        tabs.setupWithViewPager(pager);
        // The loop is bounded by both counts; an icon of 0 means the tab keeps only its title.
        for (int i = 0; i < pages.size() && i < tabs.getTabCount(); i++) {
            if (pages.get(i).mIcon != 0) {
                tabs.getTabAt(i).setIcon(pages.get(i).mIcon);
            }
        }
        // Needed so that subclass overrides of onPageSelected, such as TabListActivity's, are
        // called.
        pager.addOnPageChangeListener(this);
    }

    public View getTabLayout() {
        if (mTabLayout == null) {
            // When no TabLayout is found, null is cached and the search runs again on the next
            // call.
            mTabLayout = TabFragment.find(findViewById(android.R.id.content), TabLayout.class);
        }
        return mTabLayout;
    }

    public ViewPager getViewPager() {
        if (mViewPager == null) {
            mViewPager = TabFragment.find(findViewById(android.R.id.content), ViewPager.class);
        }
        return mViewPager;
    }

    public Fragment getFragment(int position) {
        return mPages.get(position).mFragment;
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
}
