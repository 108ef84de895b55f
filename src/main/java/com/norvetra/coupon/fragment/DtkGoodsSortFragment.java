/*
 * Hosts one goods result list with an optional sort bar and a promotional banner, and runs
 * searches against that list with the chosen sort applied. onViewCreated builds the child
 * fragments, replays any search that arrived before the list existed, and either adds the banner
 * at once or asks EntryManager to load it. The banner is added later by a broadcast receiver when
 * that load finishes. Sort clicks rewrite the list's current LoadParam and refresh it. The list
 * reports which kind of item it shows, which decides whether the sort bar is visible.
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

public class DtkGoodsSortFragment extends Fragment implements DtkSearchSortFragment.SortClickListener, BaseSearchActivity.LoadInterface, GoodsFragment.GoodsListener {
    private DtkSearchSortFragment mSearchSortFragment;
    private DtkGoodsFragment mGoodsFragment;
    /**
     * Last sort key from the sort bar; goToSearch re-applies it so a new query keeps the sort the
     * user picked.
     */
    private String mSortType;
    /**
     * Holds a search that came in while mGoodsFragment was still null; onViewCreated runs it and
     * clears it.
     */
    private LoadParam delayLoadParam;
    private HashMap<String, String> oldParams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_sort, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGoodsFragment = new DtkGoodsFragment();
        String showSort = getActivity().getIntent().getStringExtra("show_sort");
        // The intent extra "show_sort" set to exactly "false" hides the sort area and leaves
        // mSearchSortFragment null, which also makes currentShowGoods do nothing.
        if (!TextUtils.isEmpty(showSort) && showSort.equals("false")) {
            view.findViewById(R.id.fragment_sort).setVisibility(View.GONE);
        } else {
            mSearchSortFragment = new DtkSearchSortFragment();
            mSearchSortFragment.setSortClickListener(this);
            getChildFragmentManager().beginTransaction().add(R.id.fragment_sort, mSearchSortFragment, "tag").commit();
        }
        // The list is created in every case, so mGoodsFragment is non-null from here on.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_content, mGoodsFragment).commit();
        oldParams = new HashMap<>();
        oldParams.put("total_sales_des", "sale");
        oldParams.put("tk_total_sales_des", "highpricecoupon");
        oldParams.put("highpricecoupon", "highpricecoupon");
        oldParams.put("price_asc", "lowgoodprice");
        oldParams.put("price_des", "highgoodprice");
        // Applies a hideFilter call that was made before the view existed, since hideFilter itself
        // only sets the flag.
        hideSort();
        // A search requested before the view existed is run now
        if (delayLoadParam != null) {
            mGoodsFragment.goToLoad(delayLoadParam);
            delayLoadParam = null;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(EntryManager.getInstance(App.mContext).getAction());
        getActivity().registerReceiver(mReceiver, filter);
        // If no entries are cached for this id yet, the banner waits for the load broadcast;
        // otherwise it is added straight away.
        if (EntryManager.getInstance(App.mContext).get(getString(R.string.entry_search_result_id_tb)).size() == 0) {
            EntryManager.getInstance(App.mContext).load(getString(R.string.entry_search_result_id_tb));
        } else {
            BannerModule bannerModule = new BannerModule(R.layout.layout_search_tb_banner, getString(R.string.entry_search_result_id_tb));
            mGoodsFragment.addTopModule(bannerModule);
        }
    }

    /**
     * Adds the banner only when the broadcast reports a successful load for this fragment's entry
     * id; broadcasts for other ids are ignored, and any exception while reading the extras is
     * swallowed.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                try {
                    boolean res = intent.getBooleanExtra("baseloader_status", false);
                    if (res) {
                        String id = intent.getStringExtra("id");
                        if (!id.equals(getString(R.string.entry_search_result_id_tb))) return;
                        BannerModule bannerModule = new BannerModule(R.layout.layout_search_tb_banner, getString(R.string.entry_search_result_id_tb));
                        mGoodsFragment.addTopModule(bannerModule);
                    }
                } catch (Exception e) {

                }

            }
        }
    };

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs the view to exist, since getView() is dereferenced directly.
     */
    private void hideSort() {
        if (isNeedHideFilter) {
            getView().findViewById(R.id.fragment_sort).setVisibility(View.GONE);
        }
    }

    private void showSort() {
        if (!isNeedHideFilter && mSearchSortFragment != null) {
            getView().findViewById(R.id.fragment_sort).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by hideSort and showSort; while true, showSort leaves the sort area hidden.
     */
    boolean isNeedHideFilter = false;

    public void hideFilter() {
        isNeedHideFilter = true;
    }

    /**
     * Unlike hideFilter, this changes the view at once, so it must only be called after
     * onViewCreated.
     */
    public void showFilter() {
        isNeedHideFilter = false;
        showSort();
    }

    @Override
    public void goToSearch(LoadParam params) {
        try {
            if (mSortType != null && !mSortType.equals("")) {
                String code = sortCode(mSortType);
                if (code != null) {
                    params.addParams("sort", code);
                }
            }
        } catch (Exception e) {
        }

        if (mGoodsFragment == null) {
            delayLoadParam = params;
            return;
        }
        mGoodsFragment.goToLoad(params);
    }

    private String sortCode(String type) {
        if (type.equals("total_sales_des")) return "2";
        if (type.equals("highpricecoupon")) return "4";
        if (type.equals("price_asc")) return "6";
        if (type.equals("price_des")) return "5";
        return null;
    }

    @Override
    public void clickSort(String type) {
        mSortType = type;
        LoadParam params = mGoodsFragment.getLoadParam();
        if (type.equals("")) {
            params.addParams("sort", "0");
            mGoodsFragment.setSort("");
        } else {
            if (type.equals("total_sales_des")) {
                params.addParams("sort", "2");
            } else if (type.equals("highpricecoupon")) {
                params.addParams("sort", "4");
            } else if (type.equals("price_asc")) {
                params.addParams("sort", "6");
            } else if (type.equals("price_des")) {
                params.addParams("sort", "5");
            }
            // "total_sales_des" maps to the list's own key "num" and "popular" to no sort; every
            // other type is passed through unchanged.
            if (type.equals("total_sales_des")) {
                mGoodsFragment.setSort("num");
            } else if (type.equals("popular")) {
                mGoodsFragment.setSort("");
            } else {
                mGoodsFragment.setSort(type);
            }
        }
        mGoodsFragment.onRefresh();
    }

    @Override
    public void currentShowGoods(Object goods) {
        if (mSearchSortFragment == null) return;
        if (goods instanceof GoodsBean) {
            showSort();
        } else if (goods instanceof TaoKeBean) {
            hideSort();
        }
    }
}
