/*
 * Hosts a sort bar and a GoodsFragment list as child fragments and turns sort choices into load
 * parameters for the list. Searches arriving before the list exists are held in mld and replayed
 * in onViewCreated, and the chosen sort is added to later searches. A broadcast receiver,
 * registered for the view's lifetime, adds a banner to the top of the list once the search-result
 * entries finish loading. The list reports the kind of item shown through GoodsListener, which
 * shows or hides the sort bar subject to the isNeedHideFilter flag.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.TaoKeBean;
import com.norvetra.coupon.modules.BannerModule;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.EntryManager;
import com.my.ui.BaseSearchActivity;

import java.util.HashMap;

/**
 * 商品列表界面
 */
public class GoodsSortFragment extends Fragment implements SearchSortFragment.SortClickListener, BaseSearchActivity.LoadInterface, GoodsFragment.GoodsListener {
    /**
     * Null when the intent's show_sort is "false"; the sort-bar checks below rely on that.
     */
    private SearchSortFragment mSearchSortFragment;
    private GoodsFragment mGoodsFragment;
    /**
     * Last sort chosen in clickSort, added to later searches in goToSearch.
     */
    private String mSortType;
    /**
     * Maps new sort keys to the names the older interface expects, used when the load carries a
     * classify_id.
     */
    private HashMap<String, String> oldParams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_sort, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks for an existing list first, so a restored child is reused rather than added a
        // second time.
        mGoodsFragment = (GoodsFragment) getChildFragmentManager().findFragmentById(R.id.fragment_content);
        String show_sort = getActivity().getIntent().getStringExtra("show_sort");
        if (!TextUtils.isEmpty(show_sort) && show_sort.equals("false")) {
            view.findViewById(R.id.fragment_sort).setVisibility(View.GONE);
        } else {
            // Reuses a sort fragment already attached under this tag before adding a new one.
            mSearchSortFragment = (SearchSortFragment) getChildFragmentManager().findFragmentByTag("tag");
            if (mSearchSortFragment == null) {
                mSearchSortFragment = new SearchSortFragment();
                getChildFragmentManager().beginTransaction().add(R.id.fragment_sort, mSearchSortFragment, "tag").commit();
            }
            mSearchSortFragment.setSortClickListener(this);
        }
        if (mGoodsFragment == null) {
            mGoodsFragment = new GoodsFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fragment_content, mGoodsFragment).commit();
        }
        //排序关系 旧的和新的接口要做区分
        oldParams = new HashMap<>();

        // e.g. price_asc becomes lowgoodprice; total_sales_des becomes sale, and two keys both map
        // to highpricecoupon.
        oldParams.put("total_sales_des", "sale");
        oldParams.put("tk_total_sales_des", "highpricecoupon");
        oldParams.put("highpricecoupon", "highpricecoupon");
        oldParams.put("price_asc", "lowgoodprice");
        oldParams.put("price_des", "highgoodprice");

        // Applies a hideFilter call that came before the view existed.
        hideSort();
        // Replays a search that reached goToSearch before the list fragment was set.
        if (mld != null) {
            mGoodsFragment.goToLoad(mld);
            mld = null;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(EntryManager.getInstance(App.mContext).getAction());
        // Registered here and unregistered in onDestroyView, pairing with each view lifetime.
        getActivity().registerReceiver(mReceiver, filter);
        // Clears top modules first so a recreated view does not stack a second banner.
        mGoodsFragment.removeTopModules();
        // With no cached entries the banner waits for the load broadcast; otherwise it is added at
        // once.
        if (EntryManager.getInstance(App.mContext).get(getString(R.string.entry_search_result_id_tb)).size() == 0) {
            EntryManager.getInstance(App.mContext).load(getString(R.string.entry_search_result_id_tb));
        } else {
            BannerModule bannerModule = new BannerModule(R.layout.layout_search_tb_banner, getString(R.string.entry_search_result_id_tb));
            mGoodsFragment.addTopModule(bannerModule);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Adds the banner only after a successful load (baseloader_status true) of the
            // search-result entry id; any exception, such as one from a missing id extra, is
            // swallowed.
            if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                try {
                    if (intent.getBooleanExtra("baseloader_status", false)) {
                        if (intent.getStringExtra("id").equals(getString(R.string.entry_search_result_id_tb))) {//商品搜索列表
                            BannerModule bannerModule = new BannerModule(R.layout.layout_search_tb_banner, getString(R.string.entry_search_result_id_tb));
                            mGoodsFragment.addTopModule(bannerModule);
                        }

                    }
                } catch (Exception e) {
                }
            }
        }

    };

    private void hideSort() {
        // Only hides; the bar comes back only through showSort.
        if (isNeedHideFilter) {
            getView().findViewById(R.id.fragment_sort).setVisibility(View.GONE);

        }
    }

    private void showSort() {
        // Shows the bar only when hiding is not requested and a sort bar was created.
        if (!isNeedHideFilter && mSearchSortFragment != null)
            getView().findViewById(R.id.fragment_sort).setVisibility(View.VISIBLE);

    }

    /**
     * hideFilter only sets this flag, so the bar hides at the next hideSort call, either in
     * onViewCreated or when a TaoKeBean is reported.
     */
    boolean isNeedHideFilter = false;

    public void hideFilter() {
        isNeedHideFilter = true;
    }

    public void showFilter() {
        isNeedHideFilter = false;
        showSort();
    }

    // 子界面创建前收到的加载参数，创建后再加载
    private LoadParam mld;

    @Override
    public void goToSearch(LoadParam ld) {
        // Adds the last chosen sort so new searches keep it; the catch swallows any failure here,
        // including one from a null ld.
        try {
            if (mSortType != null && !mSortType.equals("")) {
                ld.addParams("sort", mSortType);
            }
        } catch (Exception e) {
        }
        // The list is null until onViewCreated, so early params are kept in mld.
        if (mGoodsFragment == null) {
            mld = ld;
        } else {
            mGoodsFragment.goToLoad(ld);
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void clickSort(String sort) {
        // The coupon toggle only rewrites has_coupon and keeps the current sort.
        if (sort.equals("coupon")) {
            LoadParam loadParam = mGoodsFragment.getLoadParam();
            if (mSearchSortFragment != null && mSearchSortFragment.isHasCoupon()) {
                loadParam.addParams("has_coupon", "true");
            } else {
                loadParam.addParams("has_coupon", "false");
            }
            mGoodsFragment.onRefresh();

        } else {
            mSortType = sort;
            LoadParam loadParam = mGoodsFragment.getLoadParam();
            // An empty choice loads with sort "all" and clears the statistics sort label.
            if (sort.equals("")) {
                loadParam.addParams("sort", "all");
                mGoodsFragment.setSort("");
            } else {

                // A classify_id in either the query or the post params selects the older sort
                // names from oldParams.
                if (loadParam.getParams().containsKey("classify_id") || loadParam.getPostParams().containsKey("classify_id")) {//切换旧接口和新接口的关系
                    loadParam.addParams("sort", oldParams.get(sort));
                } else {

                    loadParam.addParams("sort", sort);
                }

                // The label given to GoodsFragment differs from the load value: total_sales_des is
                // logged as num and popular as empty.
                if (sort.equals("total_sales_des")) {
                    mGoodsFragment.setSort("num");
                } else if (sort.equals("popular")) {//最热
                    mGoodsFragment.setSort("");
                } else {
                    mGoodsFragment.setSort(sort);
                }


            }
            // has_coupon follows the sort bar and is "false" whenever the bar is absent.
            if (mSearchSortFragment != null && mSearchSortFragment.isHasCoupon()) {
                loadParam.addParams("has_coupon", "true");
            } else {
                loadParam.addParams("has_coupon", "false");
            }
            mGoodsFragment.onRefresh();
        }
    }


    @Override
    public void currentShowGoods(Object object) {
        // Without a sort bar there is nothing to toggle; otherwise goods items show it and
        // TaoKeBean items hide it.
        if (mSearchSortFragment == null) return;
        if (object instanceof GoodsBean) {
            showSort();
        } else if (object instanceof TaoKeBean) {
            hideSort();
        }
    }
}
