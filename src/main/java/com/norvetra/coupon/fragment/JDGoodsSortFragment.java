/*
 * Hosts a JDGoodsFragment list and, unless the launching intent has show_sort "false", a
 * JDSearchSortFragment that picks the sort order and a coupon-only switch. Both are child
 * fragments, and a copy already held by the fragment manager is reused. Sort clicks from clickSort
 * and new searches from goToSearch become request parameters on a LoadParam before the list
 * reloads. Requests that carry classify_id get the older single sort value and has_coupon; the
 * others get a sortName/sort pair and isCoupon. A receiver registered in onViewCreated and
 * unregistered in onDestroyView adds a banner to the list once the matching entry has loaded.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.norvetra.coupon.modules.BannerModule;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.EntryManager;
import com.my.ui.BaseSearchActivity;

import java.util.HashMap;

/**
 * 带排序的京东商品列表
 */

public class JDGoodsSortFragment extends Fragment implements SearchSortFragment.SortClickListener, BaseSearchActivity.LoadInterface, GoodsFragment.GoodsListener{
    /**
     * Last sort chosen through clickSort, other than "coupon"; goToSearch applies it again to each
     * new search. Null or empty means the default order.
     */
    private String mSortType;
    private SearchSortFragment mSearchSortFragment;
    /**
     * Read in setSortParams for requests that carry classify_id; a sort key with no entry, such as
     * "popular", looks up null.
     */
    private HashMap<String, String> oldParams;
    private HashMap<String, String> pddParams;
    private JDGoodsFragment mGoodsFragment;

    /**
     * 用于接收元素广播，添加top模块
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //当元素状态变化时
            if(action.equals(EntryManager.getInstance(App.mContext).getAction())){
                try {
                    boolean aBoolean = intent.getBooleanExtra("baseloader_status", false);
                    if (aBoolean) {
                        String id = intent.getStringExtra("id");
                        if (!id.equals(getString(R.string.entry_search_result_id_jd))) {
                            return;
                        }
                        BannerModule bannerModule = new BannerModule(R.layout.layout_search_jd_banner,
                                getString(R.string.entry_search_result_id_jd));
                        mGoodsFragment.addTopModule(bannerModule);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_sort, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化商品列表fragment
        Fragment content = getChildFragmentManager().findFragmentById(R.id.fragment_content);
        // Reuses a list fragment the manager already holds, so recreating the view does not stack
        // a second list; a new one is added further down only when none was found.
        mGoodsFragment = content instanceof JDGoodsFragment ? (JDGoodsFragment) content : new JDGoodsFragment();
        //是否显示筛选条件
        String stringExtra = getActivity().getIntent().getStringExtra("show_sort");

        // The sort bar shows unless the extra is exactly "false"; a missing or empty extra shows
        // it.
        if (TextUtils.isEmpty(stringExtra) || !stringExtra.equals("false")) {
            //初始化选择筛选条件Fragment
            Fragment sort = getChildFragmentManager().findFragmentByTag("tag");
            mSearchSortFragment = sort instanceof JDSearchSortFragment ? (JDSearchSortFragment) sort : new JDSearchSortFragment();
            mSearchSortFragment.setSortClickListener(this);
            //添加筛选fragment
            if (mSearchSortFragment != sort) {
                getChildFragmentManager().beginTransaction().add(R.id.fragment_sort, mSearchSortFragment, "tag").commit();
            }
        } else {
            View fragmentSort = view.findViewById(R.id.fragment_sort);
            fragmentSort.setVisibility(View.GONE);
        }

        //添加商品列表
        if (mGoodsFragment != content) {
            getChildFragmentManager().beginTransaction().add(R.id.fragment_content, mGoodsFragment).commit();
        }
        oldParams = new HashMap<>();
        oldParams.put("total_sales_des", "sale");
        oldParams.put("tk_total_sales_des", "highpricecoupon");
        oldParams.put("highpricecoupon", "highpricecoupon");
        oldParams.put("price_asc", "lowgoodprice");
        oldParams.put("price_des", "highgoodprice");

        pddParams = new HashMap<>();
        pddParams.put("total_sales_des", "inOrderCount30Days");
        pddParams.put("highpricecoupon", "commissionShare");
        pddParams.put("price_asc", "asc");
        pddParams.put("price_des", "desc");

        // hideFilter only sets the flag, and this is where the flag is applied, so it has to be
        // called before the view is created to take effect.
        if (isNeedHideFilter) {
            View fragmentView = getView().findViewById(R.id.fragment_sort);
            fragmentView.setVisibility(View.GONE);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
        getActivity().registerReceiver(mReceiver, intentFilter);
        // Clears the list's top modules before a banner is added, either directly below or later
        // by the receiver.
        mGoodsFragment.removeTopModules();

        //加载入口
        EntryManager entryManager = EntryManager.getInstance(App.mContext);
        // If no entries are cached for this id, they are loaded and the receiver adds the banner
        // when the load broadcast arrives; otherwise the banner is added at once.
        if (entryManager.get(getString(R.string.entry_search_result_id_jd)).size() == 0) {
            entryManager.load(getString(R.string.entry_search_result_id_jd));
        } else {
            BannerModule bannerModule = new BannerModule(R.layout.layout_search_jd_banner,
                    getString(R.string.entry_search_result_id_jd));
            mGoodsFragment.addTopModule(bannerModule);
        }
    }

    /**
     * 设置是否需要隐藏筛选条件
     */
    boolean isNeedHideFilter = false;
    public void hideFilter() {
        isNeedHideFilter = true;
    }
    public void showFilter() {
        isNeedHideFilter = false;
        showSort();
    }

    /**
     * 显示筛选条件
     */
    private void showSort() {
        // Needs the view to exist, since getView() is used without a check; it shows the container
        // only when a sort fragment was created and the filter is not hidden.
        if (!isNeedHideFilter && mSearchSortFragment != null) {
            View fragmentView = getView().findViewById(R.id.fragment_sort);
            fragmentView.setVisibility(View.VISIBLE);
        }
    }

    //远程搜索
    @Override
    public void goToSearch(LoadParam searchLoadParam) {
        // Exceptions while setting sort parameters are caught and dropped, so the search still
        // reaches the list with whatever parameters it has.
        try {
            Log.i("ccc", "mSortType   " + mSortType);
            if ((mSortType != null) && (!mSortType.equals(""))) {
                //设置排序参数
                setSortParams(searchLoadParam, mSortType);
            }
        } catch (Exception e) {

        }

        mGoodsFragment.goToLoad(searchLoadParam);
    }

    /**
     * Writes the coupon flag and sort fields into loadParam and sets the click label on the list.
     * For example, "price_asc" without classify_id gives sortName "price", sort "asc" and label
     * "price_asc"; with classify_id it gives sort "lowgoodprice". "total_sales_des" labels clicks
     * "num", and "popular" labels them empty.
     */
    public void setSortParams(LoadParam loadParam, String sortType) {
        if (sortType == null) {
            sortType = "";
        }
        //是否含有优惠券（筛选条件缺失、默认不含优惠券）
        if (mSearchSortFragment != null) {
            if (mSearchSortFragment.isHasCoupon()) {
                loadParam.addParams("isCoupon", "1");
            } else {
                loadParam.addParams("isCoupon", "0");
            }
        }
        if (sortType.equals("coupon")) {
            //位于分类中使用has_coupon、搜索中使用isCoupon；
            if (loadParam.getParams().containsKey("classify_id")
                    || loadParam.getPostParams().containsKey("classify_id")) {
                if (mSearchSortFragment != null && mSearchSortFragment.isHasCoupon()) {
                    loadParam.addParams("has_coupon", "true");
                } else {
                    loadParam.addParams("has_coupon", "false");
                }
            } else {
                if (mSearchSortFragment != null && mSearchSortFragment.isHasCoupon()) {
                    loadParam.addParams("isCoupon", "1");
                } else {
                    loadParam.addParams("isCoupon", "0");
                }
            }
        } else if (sortType.equals("")) {
            //默认排序，清空排序参数
            loadParam.addParams("sortName", "");
            loadParam.addParams("sort", "");
            mGoodsFragment.setSort("");
        } else {
            //位于分类中使用旧排序参数，搜索中使用新排序参数；
            if (loadParam.getParams().containsKey("classify_id")
                    || loadParam.getPostParams().containsKey("classify_id")) {
                loadParam.addParams("sort", oldParams.get(sortType));
            } else {
                // A key not listed here, such as "popular", leaves sortName and sort unchanged for
                // search requests.
                if (sortType.equals("total_sales_des")) {
                    loadParam.addParams("sortName", "inOrderCount30Days");
                    loadParam.addParams("sort", "desc");
                } else if (sortType.equals("highpricecoupon")) {
                    loadParam.addParams("sortName", "commissionShare");
                    loadParam.addParams("sort", "desc");
                } else if (sortType.equals("price_asc")) {
                    loadParam.addParams("sortName", "price");
                    loadParam.addParams("sort", "asc");
                } else if (sortType.equals("price_des")) {
                    loadParam.addParams("sortName", "price");
                    loadParam.addParams("sort", "desc");
                }
            }
            if (sortType.equals("total_sales_des")) {
                mGoodsFragment.setSort("num");
            } else if (sortType.equals("popular")) {
                    mGoodsFragment.setSort("");
            } else {
                mGoodsFragment.setSort(sortType);
            }
        }
    }

    @Override
    public void clickSort(String sortType) {
        // "coupon" switches the coupon filter without replacing the remembered sort. The list's
        // own LoadParam is changed in place and then refreshed. The coupon flags are set again
        // after setSortParams because its non-coupon branches never write has_coupon for classify
        // requests.
        if (!sortType.equals("coupon")) {
            mSortType = sortType;
        }
        com.lf.controler.tools.download.helper.LoadParam loadParam = mGoodsFragment.getLoadParam();
        //设置排序参数
        setSortParams(loadParam, sortType);

        //是否设置有券/无券
        if (loadParam.getParams().containsKey("classify_id")
                || loadParam.getPostParams().containsKey("classify_id")) {
            if (mSearchSortFragment != null && mSearchSortFragment.isHasCoupon()) {
                loadParam.addParams("has_coupon", "true");
            } else {
                loadParam.addParams("has_coupon", "false");
            }
        }
        else {
            if (mSearchSortFragment != null && mSearchSortFragment.isHasCoupon()) {
                loadParam.addParams("isCoupon", "1");
            } else {
                loadParam.addParams("isCoupon", "0");
            }
        }
        mGoodsFragment.onRefresh();
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated, so each created view holds exactly one
        // registration.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void currentShowGoods(Object o) {

    }

}
