/*
 * Hosts a sort bar and a goods list as child fragments, and turns the user's sort choice into
 * request parameters for the list. A search started through goToSearch, or a sort click reported
 * through clickSort, goes through setSortParams, which writes sort, sort_type and coupon flags
 * onto the list's LoadParam before the list loads or refreshes. Which parameter name is written
 * depends on whether the request already carries classify_id. A broadcast receiver waits for an
 * entry load to finish and then puts a banner module on top of the list.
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
import com.norvetra.coupon.modules.BannerModule;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.EntryManager;
import com.my.ui.BaseSearchActivity;

import java.util.HashMap;

public class PddGoodsSortFragment extends Fragment implements SearchSortFragment.SortClickListener,BaseSearchActivity.LoadInterface, GoodsFragment.GoodsListener {
    /**
     * Last sort chosen other than "coupon"; goToSearch applies it again to every new search.
     */
    private String mSortType;
    private PddGoodsFragment mGoodsFragment;
    /**
     * Sort key to "sort" value, used when the request carries classify_id.
     */
    private HashMap<String,String> oldParams;
    /**
     * Sort key to sort_type code, used when there is no classify_id; "all" is used when the sort
     * is empty.
     */
    private HashMap<String,String> pddParams;
    /**
     * Stays null when the intent says show_sort "false", so the coupon flags below fall back to
     * "false".
     */
    private SearchSortFragment mSearchSortFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_sort,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment content = getChildFragmentManager().findFragmentById(R.id.fragment_content);
        mGoodsFragment = content instanceof PddGoodsFragment ? (PddGoodsFragment) content : new PddGoodsFragment();
        //根据参数确定是否显示筛选栏
        String showFilter = getActivity().getIntent().getStringExtra("show_sort");
        // A missing extra, or any value other than exactly "false", shows the sort bar.
        if (TextUtils.isEmpty(showFilter) || !showFilter.equals("false")) {
            Fragment sort = getChildFragmentManager().findFragmentByTag("tag");
            mSearchSortFragment = sort instanceof SearchSortFragment ? (SearchSortFragment) sort : new SearchSortFragment();
            mSearchSortFragment.setSortClickListener(this);
            if (mSearchSortFragment != sort) {
                getChildFragmentManager().beginTransaction().
                        add(R.id.fragment_sort,mSearchSortFragment, "tag")
                        .commit();
            }
        }else {
            view.findViewById(R.id.fragment_sort).setVisibility(View.GONE);
        }
        if (mGoodsFragment != content) {
            getChildFragmentManager().beginTransaction().
                    add(R.id.fragment_content,mGoodsFragment).
                    commit();
        }

        oldParams = new HashMap<>();
        oldParams.put("total_sales_des","sale");//的销量
        oldParams.put("tk_total_sales_des","highpricecoupon");
        oldParams.put("highpricecoupon","highpricecoupon");//佣金
        oldParams.put("price_asc","lowgoodprice");//价格最低
        oldParams.put("price_des","highgoodprice");//价格最高

        pddParams = new HashMap<>();
        pddParams.put("total_sales_des","6");//的销量
        pddParams.put("highpricecoupon","8");//佣金
        pddParams.put("price_asc","9");//价格最低
        pddParams.put("price_des","10");//价格最高
        pddParams.put("all","0");//全部

        // hideFilter may be called before the view exists, so the stored flag is applied here once
        // the view is built.
        if (isNeedHideFilter) {
            this.getView().findViewById(R.id.fragment_sort).setVisibility(View.GONE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(EntryManager.getInstance(App.mContext).getAction());
        getActivity().registerReceiver(mReceiver, filter);
        mGoodsFragment.removeTopModules();

        // If the entry data is already present, the banner is added at once; otherwise a load
        // starts and mReceiver adds the banner when the broadcast reports success.
        if (EntryManager.getInstance(App.mContext).get(getString(R.string.entry_search_result_id_pdd)).size() == 0) {
            EntryManager.getInstance(App.mContext).load(getString(R.string.entry_search_result_id_pdd));
        }else {
            BannerModule bm = new BannerModule(R.layout.layout_search_pdd_banner, getString(R.string.entry_search_result_id_pdd));
            mGoodsFragment.addTopModule(bm);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                try {
                    boolean success = intent.getBooleanExtra("baseloader_status", false);
                    // Failed loads are ignored, and a successful one adds a banner only when its
                    // id is the search-result id.
                    if (success) {
                        String id = intent.getStringExtra("id");
                        if (!id.equals(getString(R.string.entry_search_result_id_pdd))) {//和任务发送的id不一致时，不作处理
                            return;
                        }
                        BannerModule bm = new BannerModule(R.layout.layout_search_pdd_banner, getString(R.string.entry_search_result_id_pdd));
                        mGoodsFragment.addTopModule(bm);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Set by hideFilter and cleared by showFilter; read in onViewCreated and showSort.
     */
    boolean isNeedHideFilter = false;
    public void hideFilter() {
        isNeedHideFilter = true;
    }

    public void showFilter() {
        isNeedHideFilter = false;
        showSort();
    }

    private void showSort() {
        if (!isNeedHideFilter && mSearchSortFragment != null) {
            this.getView().findViewById(R.id.fragment_sort).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goToSearch(LoadParam param) {
        try {
            // A null or empty remembered sort leaves the param as it is, whereas setSortParams
            // would write "all" for it.
            if (mSortType != null && !mSortType.equals("")) {
                setSortParams(param, mSortType);
            }
        }catch (Exception e) {
        }
        mGoodsFragment.goToLoad(param);
    }

    /**
     * Picks parameters by sort type and by whether classify_id is present. For example,
     * "price_asc" without classify_id writes sort_type "9"; with classify_id it writes sort
     * "lowgoodprice". Null is treated as empty, which writes sort "all", sort_type "0" and clears
     * the list's sort label.
     */
    public void setSortParams(LoadParam param, String sortType) {
        if (sortType == null) {
            sortType = "";
        }
        // with_coupon is written first for every sort type whenever the bar exists, so later
        // branches may overwrite or add to it.
        if (mSearchSortFragment != null) {
            if (mSearchSortFragment.isHasCoupon()) {
                param.addParams("with_coupon", "true");
            } else {
                param.addParams("with_coupon", "false");
            }
        }
        if (sortType.equals("coupon")) {
            // "coupon" only sets the coupon filter: category requests get has_coupon, other
            // requests get with_coupon.
            if (param.getParams().containsKey("classify_id") || param.getPostParams().containsKey("classify_id")) {
                if (mSearchSortFragment != null && mSearchSortFragment.isHasCoupon()) {
                    param.addParams("has_coupon", "true");
                } else {
                    param.addParams("has_coupon", "false");
                }
            } else {
                if (mSearchSortFragment != null && mSearchSortFragment.isHasCoupon()) {
                    param.addParams("with_coupon", "true");
                } else {
                    param.addParams("with_coupon", "false");
                }
            }
        } else if (sortType.equals("")) {
            param.addParams("sort", "all");
            param.addParams("sort_type", pddParams.get("all"));
            mGoodsFragment.setSort("");
        } else {
            if (!param.getParams().containsKey("classify_id") && !param.getPostParams().containsKey("classify_id")) {
                param.addParams("sort_type", pddParams.get(sortType));
            } else {
                param.addParams("sort", oldParams.get(sortType));
            }
            // The list's label is derived separately: total_sales_des becomes "num", popular
            // becomes empty, and other keys pass through unchanged.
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
        // "coupon" is a toggle rather than a sort, so it must not replace the remembered sort that
        // goToSearch reapplies.
        if (!sortType.equals("coupon")) {
            mSortType = sortType;
        }

        LoadParam param = mGoodsFragment.getLoadParam();
        setSortParams(param, sortType);

        // Writes the coupon flag again after setSortParams, so every sort click, not only
        // "coupon", sends the bar's current coupon state.
        if (param.getParams().containsKey("classify_id") || param.getPostParams().containsKey("classify_id")) {
            if (mSearchSortFragment != null && mSearchSortFragment.isHasCoupon()) {
                param.addParams("has_coupon", "true");
            } else {
                param.addParams("has_coupon", "false");
            }
        } else {
            if (mSearchSortFragment != null && mSearchSortFragment.isHasCoupon()) {
                param.addParams("with_coupon", "true");
            } else {
                param.addParams("with_coupon", "false");
            }
        }
        // Reloads using the LoadParam object it just changed, which belongs to the list.
        mGoodsFragment.onRefresh();
    }




    @Override
    public void currentShowGoods(Object goods) {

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
}
