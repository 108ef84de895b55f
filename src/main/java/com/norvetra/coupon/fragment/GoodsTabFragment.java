/*
 * Hosts four search-result tabs (taobao, tmall, pdd, jd) in a ViewPager with custom tab views, and
 * spreads one search request over them. goToSearch builds one LoadParam per tab, then after 200 ms
 * asks the page at mCurPosition to search with its own set. onPageSelected does the same for a
 * page the user switches to, but only once loadParams exists. The filter and platform-bar flags
 * are read in initTab and must be set before onActivityCreated to shape the first layout; the
 * filter flag is also re-applied to a page on every search. goToSearch also hides the index-word
 * card and starts a lookup whose result GoodsIndexWordListener handles.
 */
package com.norvetra.coupon.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.IndexWordCallBackLoader;
import com.google.android.material.tabs.TabLayout;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.BaseSearchActivity;
import com.my.ui.TabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsTabFragment extends TabFragment implements BaseSearchActivity.LoadInterface, ViewPager.OnPageChangeListener{

    /**
     * Null until the first goToSearch; entry i belongs to tab i, in the order initTab adds the
     * pages.
     */
    private List<LoadParam> loadParams;
    /**
     * The Handler binds to the looper of the thread that constructs the fragment;
     * GoodsIndexWordListener posts its view updates through it.
     */
    Handler mHadler = new Handler();
    /**
     * Applied to all four pages in initTab and re-applied to each page whenever it is asked to
     * search.
     */
    private boolean isNeedHideFilter = false;
    /**
     * Set by setCurTab and read once, 200 ms after initTab; null or empty means taobao, and an
     * unknown value selects no tab.
     */
    private String platform;
    private TabLayout mTabLayout;

    /**
     * Read only in initTab, so hidePlatform after that point does not hide the bar, while
     * showPlatform shows it at once.
     */
    private boolean isNeedHidePlatform = false;

   /**
    * Starts at 0 (taobao) and is updated in onPageSelected; goToSearch uses it to pick which page
    * searches first.
    */
   protected int mCurPosition = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the XML root's layout_* attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_goods_tab, null);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initTab calls getView(), which is non-null here because onCreateView has already
        // returned the layout.
        initTab();
    }

    /**
     * Only sets the flag; it takes effect in initTab or at the page's next search.
     */
    public void hideFilter(){
        isNeedHideFilter = true;

    }

    public void showFilter(){
        isNeedHideFilter = false;
    }

    public void hidePlatform(){
        isNeedHidePlatform = true;
    }

    public void showPlatform(){
        isNeedHidePlatform = false;
        // showPlatform may run before the view exists; then only the flag changes, and initTab
        // will leave the bar visible.
        if(getView() != null) {
            getView().findViewById(R.id.tabLayout).setVisibility(View.VISIBLE);
        }
    }

    private void initTab(){
        if(isNeedHidePlatform){
            getView().findViewById(R.id.tabLayout).setVisibility(View.GONE);
        }
        // The order of the pages fixes indices 0–3, which the platform selection, loadParams and
        // onPageSelected events all depend on.
        List<TabFragment.Page> list = new ArrayList<>();

        GoodsSortFragment goodsFragment = new GoodsSortFragment();
        // The tmall page is a second GoodsSortFragment; it differs only by the is_tmall entry it
        // gets in goToSearch.
        GoodsSortFragment tmFragment = new GoodsSortFragment();
        PddGoodsSortFragment pddFragment = new PddGoodsSortFragment();
        JDGoodsSortFragment jdFragment = new JDGoodsSortFragment();
        list.add(new Page(getString(R.string.activity_search_tab_tb), goodsFragment));
        list.add(new Page(getString(R.string.activity_search_tab_tm), tmFragment));
        list.add(new Page(getString(R.string.activity_search_tab_pdd), pddFragment));
        list.add(new Page(getString(R.string.activity_search_tab_jd), jdFragment));


        if(isNeedHideFilter) {
            goodsFragment.hideFilter();
            tmFragment.hideFilter();
            pddFragment.hideFilter();
            jdFragment.hideFilter();
        }


        setupCustItemViewPager(list);

        mTabLayout = getTabLayout();
        // A zero indicator height hides the underline; the selected tab is marked by its title
        // color instead.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        // Each page gets a custom tab view showing the page's title.
        for (TabFragment.Page page: list) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View view = View.inflate(getContext(), R.layout.item_goods_tab_platform, null);
            ((TextView)view.findViewById(R.id.title)).setText(page.mTitle);
            tab.setCustomView(view);
            mTabLayout.addTab(tab);
        }

        // Tab 0 is colored by hand because the selection listener is added only afterwards and
        // does not fire for the first tab's initial selection.
        TabLayout.Tab tab = getTabLayout().getTabAt(0);
        if(tab.getCustomView() != null){
            ((TextView)tab.getCustomView().findViewById(R.id.title)).setTextColor(getContext().getResources().getColor(R.color.main));
        }
        // Selecting a tab moves the pager, which in turn triggers onPageSelected on this fragment.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView)tab.getCustomView().findViewById(R.id.title)).setTextColor(getContext().getResources().getColor(R.color.main));
                getViewPager().setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView)tab.getCustomView().findViewById(R.id.title)).setTextColor(getContext().getResources().getColor(R.color.module_1_text_1));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Page changes update mCurPosition and start a search on the newly shown page.
        getViewPager().addOnPageChangeListener(this);
        // The choice runs 200 ms later, so a platform set by setCurTab before then still takes
        // effect.
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(platform)){
                    // Example: platform "jd" selects tab 3, onTabSelected moves the pager to item
                    // 3, and onPageSelected(3) logs the jd event and searches with loadParams[3].
                    platform = "taobao";
                }
                if(platform.equals("taobao")){
                    mTabLayout.getTabAt(0).select();
                } else if(platform.equals("tianmao")){
                    mTabLayout.getTabAt(1).select();
                } else if(platform.equals("pdd")){
                    mTabLayout.getTabAt(2).select();
                } else if(platform.equals("jd")){
                    mTabLayout.getTabAt(3).select();
                }
            }
        }, 200L);
    }


    /**
     * Accepted values are "taobao", "tianmao", "pdd" and "jd"; a call after initTab's delayed
     * runnable has run no longer changes the tab.
     */
    public void setCurTab(String from){
        platform = from;

    }

    /**
     * Example: a query with word "x" yields four sets, the taobao one unchanged, the tmall one
     * with is_tmall=true, and the pdd and jd ones with platform=pdd and platform=jd.
     */
    @Override
    public void goToSearch(LoadParam loadParam) {
        // One parameter set per tab: taobao, tmall, pdd, jd
        loadParams = new ArrayList<>();
        // Each tab gets its own LoadParam built from the incoming one; the taobao set takes no
        // extra key.
        LoadParam loadParam1 = new LoadParam(loadParam);
        loadParams.add(loadParam1);
        LoadParam loadParam2 = new LoadParam(loadParam);
        loadParam2.addParams("is_tmall", "true");
        loadParams.add(loadParam2);
        LoadParam loadParam3 = new LoadParam(loadParam);
        loadParam3.addParams("platform", "pdd");
        loadParams.add(loadParam3);
        LoadParam loadParam4 = new LoadParam(loadParam);
        loadParam4.addParams("platform", "jd");
        loadParams.add(loadParam4);

        // Only the current page searches now; the other pages search when they are selected,
        // through onPageSelected.
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = ((ViewPagerAdapter)getViewPager().getAdapter()).getItem(mCurPosition);
                // Each page type goes through the same steps: search with its own set at
                // mCurPosition, then apply the filter flag.
                if(fragment instanceof  GoodsSortFragment) {
                    GoodsSortFragment fragment1 = (GoodsSortFragment) fragment;
                    fragment1.goToSearch(loadParams.get(mCurPosition));
                    if(isNeedHideFilter) {
                        fragment1.hideFilter();
                    } else {
                        fragment1.showFilter();
                    }
                } else if(fragment instanceof PddGoodsSortFragment){
                    PddGoodsSortFragment pddGoodsSortFragment = (PddGoodsSortFragment) fragment;
                    pddGoodsSortFragment.goToSearch(loadParams.get(mCurPosition));
                    if(isNeedHideFilter) {
                        pddGoodsSortFragment.hideFilter();
                    } else {
                        pddGoodsSortFragment.showFilter();
                    }
                } else if(fragment instanceof JDGoodsSortFragment){
                    JDGoodsSortFragment jdGoodsSortFragment = (JDGoodsSortFragment) fragment;
                    jdGoodsSortFragment.goToSearch(loadParams.get(mCurPosition));
                    if(isNeedHideFilter) {
                        jdGoodsSortFragment.hideFilter();
                    } else {
                        jdGoodsSortFragment.showFilter();
                    }
                }
            }
        }, 200L);


        // The card is hidden before each lookup, so a previous word's image does not linger; the
        // listener shows it again only if words come back.
        getView().findViewById(R.id.card_index_word).setVisibility(View.GONE);
        getViewPager().postDelayed(()->{

            // A new loader and listener are made for every search.
            IndexWordCallBackLoader loader = new IndexWordCallBackLoader(getContext(), new GoodsIndexWordListener(this));
            HashMap<String, String> map = new HashMap<>();
            // The word comes from the KEY_WORD entry of the incoming params, cast to String.
            map.put("word", (String) loadParam.getParams().get(BaseSearchActivity.KEY_WORD));
            loader.loadWithParams(map);
        }, 200L);
    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurPosition = position;
        // Position 0 (taobao) logs no event; positions 1–3 each log their own tab event.
        if(position == 1){
            DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_search_tab_tm));
        } else if(position == 2){
            DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_search_tab_pdd));
        } else if(position == 3){
            DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_search_tab_jd));
        }

        // Switching tabs reruns the search on the newly selected page with its own set; before the
        // first goToSearch nothing happens.
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loadParams != null) {
                    if (getFragment(position) instanceof PddGoodsSortFragment) {
                        PddGoodsSortFragment fragment = (PddGoodsSortFragment) getFragment(position);
                        fragment.goToSearch(loadParams.get(position));
                        if (isNeedHideFilter) {
                            fragment.hideFilter();
                        } else {
                            fragment.showFilter();
                        }
                    } else if (getFragment(position) instanceof GoodsSortFragment) {
                        GoodsSortFragment fragment = (GoodsSortFragment) getFragment(position);
                        fragment.goToSearch(loadParams.get(position));
                        if (isNeedHideFilter) {
                            fragment.hideFilter();
                        } else {
                            fragment.showFilter();
                        }
                    } else if (getFragment(position) instanceof JDGoodsSortFragment) {
                        JDGoodsSortFragment fragment = (JDGoodsSortFragment) getFragment(position);
                        fragment.goToSearch(loadParams.get(position));
                        if (isNeedHideFilter) {
                            fragment.hideFilter();
                        } else {
                            fragment.showFilter();
                        }
                    }
                }
            }
        }, 200L);
    }
}
