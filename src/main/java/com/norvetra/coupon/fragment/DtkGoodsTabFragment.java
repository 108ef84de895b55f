/*
 * Shows search results in a tabbed pager with one tab per shopping platform and forwards each
 * search to the visible page. goToSearch makes one copy of the query per platform (Taobao, Tmall
 * via "is_tmall", and "pdd" and "jd" via "platform"), in tab order, and after a short delay hands
 * the copy for the current position to that page's fragment. onPageSelected records the position,
 * logs a statistics event and re-sends that position's copy. The hide filter and hide platform
 * flags must be set before onActivityCreated to affect initTab; the filter flag is also pushed to
 * a page on every forwarded search.
 */
package com.norvetra.coupon.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvetra.coupon.R;
import com.google.android.material.tabs.TabLayout;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.BaseSearchActivity;
import com.my.ui.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class DtkGoodsTabFragment extends TabFragment implements
        BaseSearchActivity.LoadInterface, ViewPager.OnPageChangeListener {
    /**
     * One LoadParam per tab, indexed by page position: 0 base, 1 Tmall, 2 pdd, 3 jd. Stays null
     * until the first goToSearch.
     */
    private List<LoadParam> loadParams;
    private TabLayout mTabLayout;
    private String platform;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_tab, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTab();
    }

    /**
     * Read by initTab and again on every forwarded search, so changing it later takes effect on
     * the next search.
     */
    private boolean isNeedHideFilter = false;

    public void hideFilter() {
        isNeedHideFilter = true;
    }

    public void showFilter() {
        isNeedHideFilter = false;
    }

    private boolean isNeedHidePlatform = false;

    public void hidePlatform() {
        isNeedHidePlatform = true;
    }

    /**
     * Only shows the tab strip when the view exists; the flag still stops initTab from hiding it.
     */
    public void showPlatform() {
        isNeedHidePlatform = false;
        if (getView() != null) {
            getView().findViewById(R.id.tabLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from onActivityCreated, so getView() is already set here.
     */
    private void initTab() {
        if (isNeedHidePlatform) {
            getView().findViewById(R.id.tabLayout).setVisibility(View.GONE);
        }
        // Only one page is built, the DtkGoodsSortFragment, so the pager holds a single item.
        List<Page> fragments = new ArrayList<>();
        DtkGoodsSortFragment dtkGoodsFragment = new DtkGoodsSortFragment();
        fragments.add(new Page(getString(R.string.activity_search_tab_tb), dtkGoodsFragment));
        if (isNeedHideFilter) {
            // Must be called before that fragment's view is created, so its onViewCreated applies
            // the hidden state.
            dtkGoodsFragment.hideFilter();
        }
        setupCustItemViewPager(fragments);
        mTabLayout = getTabLayout();
        // The indicator bar is removed, so a selected tab is shown only by its title color.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        for (Page page : fragments) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View v = View.inflate(getContext(), R.layout.item_goods_tab_platform, null);
            TextView textView = (TextView) v.findViewById(R.id.title);
            textView.setText(page.mTitle);
            tab.setCustomView(v);
            mTabLayout.addTab(tab);
        }
        // The first tab is colored as selected up front, because no selection callback fires for
        // it before the listener is added.
        TabLayout.Tab tab = getTabLayout().getTabAt(0);
        if (tab.getCustomView() != null) {
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.title);
            textView.setTextColor(getContext().getResources().getColor(R.color.main));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.title);
                textView.setTextColor(getContext().getResources().getColor(R.color.main));
                getViewPager().setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.title);
                textView.setTextColor(getContext().getResources().getColor(R.color.module_1_text_1));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Lets onPageSelected keep mCurPosition and reload the page when the user swipes.
        getViewPager().addOnPageChangeListener(this);
        // Select the tab of the requested platform once the pager is laid out
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty platform falls back to "taobao". Names map to fixed tab indexes, taobao
                // 0 through jd 3; any other name selects nothing.
                if (TextUtils.isEmpty(platform)) {
                    platform = "taobao";
                }
                if (platform.equals("taobao")) {
                    mTabLayout.getTabAt(0).select();
                } else if (platform.equals("tianmao") && mTabLayout.getTabCount() > 1) {
                    mTabLayout.getTabAt(1).select();
                } else if (platform.equals("pdd") && mTabLayout.getTabCount() > 2) {
                    mTabLayout.getTabAt(2).select();
                } else if (platform.equals("jd") && mTabLayout.getTabCount() > 3) {
                    mTabLayout.getTabAt(3).select();
                }

            }
        }, 200);
    }

    /**
     * Only read by the delayed selection in initTab, so it must be set before that runs to choose
     * the starting tab.
     */
    public void setCurTab(String type) {
        this.platform = type;
    }

    @Override
    public void goToSearch(LoadParam params) {
        // Each copy gets only its own extra parameter; list order must match page positions, since
        // both lookups index this list by position.
        loadParams = new ArrayList<>();
        LoadParam tb = new LoadParam(params);
        loadParams.add(tb);
        LoadParam tm = new LoadParam(params);
        tm.addParams("is_tmall", "true");
        loadParams.add(tm);
        LoadParam pdd = new LoadParam(params);
        pdd.addParams("platform", "pdd");
        loadParams.add(pdd);
        LoadParam jd = new LoadParam(params);
        jd.addParams("platform", "jd");
        loadParams.add(jd);
        // The delay gives the pager time to set up its pages; the page is looked up by
        // mCurPosition when the task runs, not when the search was requested. Example: at position
        // 0 the base copy goes to the DtkGoodsSortFragment.
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment itemFragment = ((ViewPagerAdapter) getViewPager().getAdapter()).getItem(mCurPosition);
                if (itemFragment instanceof DtkGoodsSortFragment) {
                    ((DtkGoodsSortFragment) itemFragment).goToSearch(loadParams.get(mCurPosition));
                    if (isNeedHideFilter) {
                        ((DtkGoodsSortFragment) itemFragment).hideFilter();
                    } else {
                        ((DtkGoodsSortFragment) itemFragment).showFilter();
                    }
                } else if (itemFragment instanceof PddGoodsSortFragment) {
                    ((PddGoodsSortFragment) itemFragment).goToSearch(loadParams.get(mCurPosition));
                    if (isNeedHideFilter) {
                        ((PddGoodsSortFragment) itemFragment).hideFilter();
                    } else {
                        ((PddGoodsSortFragment) itemFragment).showFilter();
                    }
                } else if (itemFragment instanceof JDGoodsSortFragment) {
                    ((JDGoodsSortFragment) itemFragment).goToSearch(loadParams.get(mCurPosition));
                    if (isNeedHideFilter) {
                        ((JDGoodsSortFragment) itemFragment).hideFilter();
                    } else {
                        ((JDGoodsSortFragment) itemFragment).showFilter();
                    }
                }
            }
        }, 200);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Updated only by onPageSelected; starts at 0 so the first search goes to the first tab.
     */
    protected int mCurPosition = 0;

    @Override
    public void onPageSelected(final int position) {
        mCurPosition = position;
        if (position == 1) {
            DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_search_tab_tm));
        } else if (position == 2) {
            DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_search_tab_pdd));
        } else if (position == 3) {
            DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_search_tab_jd));
        }
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Before any search has run there is nothing to reload, so switching tabs only
                // logs the event.
                if (loadParams != null) {
                    if (getFragment(position) instanceof PddGoodsSortFragment) {
                        ((PddGoodsSortFragment) getFragment(position)).goToSearch(loadParams.get(position));
                        if (isNeedHideFilter) {
                            ((PddGoodsSortFragment) getFragment(position)).hideFilter();
                        } else {
                            ((PddGoodsSortFragment) getFragment(position)).showFilter();
                        }
                    } else if (getFragment(position) instanceof DtkGoodsSortFragment) {
                        ((DtkGoodsSortFragment) getFragment(position)).goToSearch(loadParams.get(position));
                        if (isNeedHideFilter) {
                            ((DtkGoodsSortFragment) getFragment(position)).hideFilter();
                        } else {
                            ((DtkGoodsSortFragment) getFragment(position)).showFilter();
                        }
                    } else if (getFragment(position) instanceof JDGoodsSortFragment) {
                        ((JDGoodsSortFragment) getFragment(position)).goToSearch(loadParams.get(position));
                        if (isNeedHideFilter) {
                            ((JDGoodsSortFragment) getFragment(position)).hideFilter();
                        } else {
                            ((JDGoodsSortFragment) getFragment(position)).showFilter();
                        }
                    }
                }
            }
        }, 200);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
