/*
 * Hosts a tab pager of order lists (own orders, orders from shares, and team orders when the
 * zc_moban resource is "0") and keeps one status filter in step across them. init builds each page
 * and a LoadParam at the same index, seeding the filter from mCurPage and mCurStatue, which
 * callers set before the view is created. Three status buttons are highlighted one at a time
 * through mCurRebateView. Clicking one writes its filter into the current page's params and
 * refreshes it, and onPageSelected reapplies that filter and any search keyword when the tab
 * changes. goToSearch acts on mCurFragment, so it relies on onPageSelected having run first.
 */
package com.norvetra.coupon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.ApplyRebateActivity;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.user.UserManager;
import com.my.ui.BaseSearchActivity;
import com.my.ui.TabFragment;
import com.my.ui.m.OrderChangeHandler;

import java.util.ArrayList;
import java.util.List;

public class RebateFragment extends TabListFragment implements BaseSearchActivity.LoadInterface {

    private SimpleFenYeFragment3 mRebateDetailFragment;
    private SimpleFenYeFragment3 mTeamFragment;
    private SimpleFenYeFragment3 mfriendRebateFragment;
    /**
     * Index of the tab to open, and after onPageSelected the tab shown; setCurPage must be called
     * before onViewCreated for init and the pager to start on it.
     */
    int mCurPage = 0;
    /**
     * Caller-chosen status: -1 means none, and 0, 1 and 2 highlight btn_wait_rebate,
     * btn_rebate_done and btn_rebate_expired in init.
     */
    int mCurStatue = -1;
    private SimpleFenYeFragment3 mUnderLineRebateFragment;
    /**
     * Params of the tab last selected, held in a field so the delayed first load in onPageSelected
     * can read it.
     */
    private LoadParam mPageSelectedParam;
    /**
     * Highlighted status button, or null while no status is chosen; onPageSelected reads its id to
     * pick the filter for a newly shown tab.
     */
    private Button mCurRebateView;
    /**
     * Set only in onPageSelected; goToSearch and mClickListener use it without a null check.
     */
    private SimpleFenYeFragment3 mCurFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rebate_tab, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        init();
        // Moves the pager to the requested tab once init has built the pages.
        getViewPager().setCurrentItem(mCurPage);
    }

    @Override
    public void goToSearch(LoadParam param) {
        // Only the keyword is copied into the current page's params, so its status filter stays
        // and the search runs within the chosen tab and status.
        mCurFragment.getLoadParam().addParams(BaseSearchActivity.KEY_WORD,
                (String) param.getParams().get(BaseSearchActivity.KEY_WORD));
        CouponRVLoadModule couponRVLoadModule = (CouponRVLoadModule) mCurFragment.getLoadModule();

        // Swaps the empty-list text for a search message and hides the module's text_btn when the
        // view has one.
        couponRVLoadModule.setNodataShow(getString(R.string.layout_rebate_noorder3), "", null);

        View view = couponRVLoadModule.getView().findViewById(R.id.text_btn);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        mCurFragment.onRefresh();
    }

    public void setCurPage(int i) {
        mCurPage = i;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurStatue(int i) {
        mCurStatue = i;
    }

    public void init() {
        // Pages and loadParams are filled in the same order, so loadParams index i belongs to page
        // i; the team page and its params share the same zc_moban check to keep both lists
        // aligned.
        List<TabFragment.Page> pages = new ArrayList<>();
        mRebateDetailFragment = new RebateDetailFragment();
        mfriendRebateFragment = new ShareRebateDetailFragment();
        pages.add(new TabFragment.Page(getContext().getString(R.string.fragment_myaccount_my_order), mRebateDetailFragment));
        pages.add(new TabFragment.Page(getContext().getString(R.string.fragment_myaccount_order_share), mfriendRebateFragment));

        mTeamFragment = new TeamOrderFragment();

        if (getString(R.string.zc_moban).equals("0")) {
            pages.add(new TabFragment.Page(getContext().getString(R.string.fragment_myaccount_order_tuan), mTeamFragment));
        }

        List<LoadParam> loadParams = new ArrayList<>();
        LoadParam detailloadParam = new LoadParam();
        detailloadParam.addParams("user_id", UserManager.getInstance().getUser().getId());
        // The first tab defaults to order_status "0". When tab 0 opens with a status, a specific
        // value is added after it: status 2 gives "4", 1 gives "6", 0 gives "2".
        detailloadParam.addParams("order_status", "0");
        if (mCurPage == 0 && mCurStatue == 2) {
            detailloadParam.addParams("order_status", "4");
        } else if (mCurPage == 0 && mCurStatue == 1) {
            detailloadParam.addParams("order_status", "6");
        } else if (mCurPage == 0 && mCurStatue == 0) {
            detailloadParam.addParams("order_status", "2");
        }

        loadParams.add(detailloadParam);
        LoadParam friendloadParam = new LoadParam();
        friendloadParam.addParams("user_id", UserManager.getInstance().getUser().getId());

        // The share tab is also limited by order_from to one source literal. On tab 1 a chosen
        // status is sent as is, e.g. mCurStatue 1 adds order_status "1".
        friendloadParam.addParams("order_from", "分享有赏");
        friendloadParam.addParams("order_status", "0");
        if (mCurPage == 1 && mCurStatue != -1) {
            friendloadParam.addParams("order_status", mCurStatue + "");
        }

        loadParams.add(friendloadParam);

        if (getString(R.string.zc_moban).equals("0")) {
            LoadParam tuangouLoadParam = new LoadParam();

            tuangouLoadParam.addParams("user_id", UserManager.getInstance().getUser().getId());
            // Team orders default to status "-1", while a chosen status on tab 2 goes in under
            // order_status.
            tuangouLoadParam.addParams("status", "-1");
            if (mCurPage == 2 && mCurStatue != -1) {
                tuangouLoadParam.addParams("order_status", mCurStatue + "");
            }
            loadParams.add(tuangouLoadParam);
        }

        // Highlights the button matching the incoming status and records it, so the first
        // onPageSelected applies the same filter; with -1 nothing is highlighted.
        if (mCurStatue == 2) {
            Button button = getView().findViewById(R.id.btn_rebate_expired);
            button.setBackgroundResource(R.drawable.button_1_bg);
            button.setTextColor(getContext().getResources().getColor(R.color.button_1_text_normal));
            mCurRebateView = button;
        } else if (mCurStatue == 1) {
            Button button = getView().findViewById(R.id.btn_rebate_done);
            button.setBackgroundResource(R.drawable.button_1_bg);
            button.setTextColor(getContext().getResources().getColor(R.color.button_1_text_normal));
            mCurRebateView = button;
        } else if (mCurStatue == 0) {
            Button button = getView().findViewById(R.id.btn_wait_rebate);
            button.setBackgroundResource(R.drawable.button_1_bg);
            button.setTextColor(getContext().getResources().getColor(R.color.button_1_text_normal));
            mCurRebateView = button;
        }

        setupViewPager(pages, loadParams, mCurPage);
        getTabLayout().setTabMode(TabLayout.MODE_FIXED);
        // Opens ApplyRebateActivity; onPageSelected makes this entry visible only on the first
        // tab.
        getView().findViewById(R.id.layout_rebate_applylayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ApplyRebateActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // All three buttons share mClickListener, which casts the clicked view to Button.
        getView().findViewById(R.id.btn_wait_rebate).setOnClickListener(mClickListener);
        getView().findViewById(R.id.btn_rebate_done).setOnClickListener(mClickListener);
        getView().findViewById(R.id.btn_rebate_expired).setOnClickListener(mClickListener);
    }

    /**
     * Moves the highlight to the clicked button and refilters the current page.
     * RebateDetailFragment pages get order_status "2", "6" or "4", and any other page gets status
     * "0", "1" or "2", for wait, done and expired.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Restores the previous button to the unselected style before the new one is styled.
            if (mCurRebateView != null) {
                mCurRebateView.setBackgroundResource(R.drawable.button_3_bg);
                mCurRebateView.setTextColor(getContext().getResources().getColor(R.color.module_1_text_1));
            }

            Button button = (Button) v;
            button.setBackgroundResource(R.drawable.button_1_bg);
            button.setTextColor(getContext().getResources().getColor(R.color.button_1_text_normal));
            mCurRebateView = button;
            if (v.getId() == R.id.btn_wait_rebate) {
                if (mCurFragment instanceof RebateDetailFragment) {
                    mCurFragment.getLoadParam().addParams("order_status", "2");
                } else {
                    mCurFragment.getLoadParam().addParams("status", "0");
                }
                mCurFragment.onRefresh();
            } else if (v.getId() == R.id.btn_rebate_done) {
                if (mCurFragment instanceof RebateDetailFragment) {
                    mCurFragment.getLoadParam().addParams("order_status", "6");
                } else {
                    mCurFragment.getLoadParam().addParams("status", "1");
                }
                mCurFragment.onRefresh();
            } else if (v.getId() == R.id.btn_rebate_expired) {
                if (mCurFragment instanceof RebateDetailFragment) {
                    mCurFragment.getLoadParam().addParams("order_status", "4");
                } else {
                    mCurFragment.getLoadParam().addParams("status", "2");
                }
                mCurFragment.onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseAll is called only for pages init has created, hence the null checks.
        if (mRebateDetailFragment != null) {
            mRebateDetailFragment.releaseAll();
        }
        if (mfriendRebateFragment != null) {
            mfriendRebateFragment.releaseAll();
        }
        if (mTeamFragment != null) {
            mTeamFragment.releaseAll();
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // The keyword is read from the page being left, before mCurFragment changes, so a search
        // carries over to the new tab.
        String key = "";
        if (mCurFragment != null && mCurFragment.getLoadParam() != null) {
            key = (String) mCurFragment.getLoadParam().getParams().get(BaseSearchActivity.KEY_WORD);
        }
        mCurPage = position;
        mCurFragment = (SimpleFenYeFragment3) getFragment(mCurPage);

        if (position == 0) {
            getView().findViewById(R.id.layout_rebate_applylayout).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.layout_rebate_applylayout).setVisibility(View.GONE);
        }

        // A page that has never loaded has no params yet, so the LoadParam init prepared at the
        // same index is used instead.
        if (mCurFragment.getLoadParam() == null) {
            mPageSelectedParam = getmLoadParams().get(position);
        } else {
            mPageSelectedParam = mCurFragment.getLoadParam();
        }

        // Reapplies the highlighted button's filter to the new page with the same mapping as
        // mClickListener. With no button, RebateDetailFragment pages reset to order_status "0" and
        // others to status "-1".
        if (mCurRebateView == null) {
            if (mCurFragment instanceof RebateDetailFragment) {
                mPageSelectedParam.addParams("order_status", "0");
            } else {
                mPageSelectedParam.addParams("status", "-1");
            }
        } else if  (mCurRebateView.getId() == R.id.btn_wait_rebate) {
            if (mCurFragment instanceof RebateDetailFragment) {
                mPageSelectedParam.addParams("order_status", "2");
            } else {
                mPageSelectedParam.addParams("status", "0");
            }
        } else if (mCurRebateView.getId() == R.id.btn_rebate_done) {
            if (mCurFragment instanceof RebateDetailFragment) {
                mPageSelectedParam.addParams("order_status", "6");
            } else {
                mPageSelectedParam.addParams("status", "1");
            }
        } else if (mCurRebateView.getId() == R.id.btn_rebate_expired) {
            if (mCurFragment instanceof RebateDetailFragment) {
                mPageSelectedParam.addParams("order_status", "4");
            } else {
                mPageSelectedParam.addParams("status", "2");
            }
        }

        Log.i("ccc", "onPageSelected  addParams  " + mCurFragment);
        if (!TextUtils.isEmpty(key)) {
            mPageSelectedParam.addParams(BaseSearchActivity.KEY_WORD, key);
        }

        // A page that has loaded before is refreshed at once with the updated params.
        if (mCurFragment.getLoadParam() != null) {
            mCurFragment.onRefresh();
        } else {
            // 页面尚未加载过，稍后用选中参数首次加载
            getViewPager().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurFragment.goToLoad(mPageSelectedParam);
                }
            }, 300);
        }

        // Clears the unread counter of the tab now shown: 0 own orders, 1 shared, 2 team.
        if (position == 0) {
            //已读
            OrderChangeHandler.setBuyUnRead(getContext(), 0);
        } else if (position == 1) {
            //已读
            OrderChangeHandler.setShareUnRead(getContext(), 0);
        } else if (position == 2) {
            //已读
            OrderChangeHandler.setTuanUnRead(getContext(), 0);
        }
    }


}
