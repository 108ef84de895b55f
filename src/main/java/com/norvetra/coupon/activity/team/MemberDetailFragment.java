/*
 * Shows one team member's details as up to two tabs, the member's orders and their direct members,
 * with three filter buttons (waiting, done, expired) that narrow the visible tab's list. The host
 * calls setInfo, setCurPage and setCurStatue before the view is created. onViewCreated then reads
 * member_id from the activity intent, and init builds the page list and a parallel list of load
 * parameters and highlights the preset filter button. onPageSelected and the click listener share
 * mCurFragment and mCurRebateView: the selected button becomes a status parameter on the visible
 * tab's LoadParam, which is then refreshed or loaded.
 */
package com.norvetra.coupon.activity.team;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.RebateDetailFragment;
import com.norvetra.coupon.fragment.TabListFragment;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.user.UserManager;
import com.my.ui.TabFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemberDetailFragment extends TabListFragment {
    private String mMemberId;

    /**
     * Tab index to open first; init applies the preset order status only when this is 0.
     */
    int mCurPage = 0;
    /**
     * Preset filter: 0 waiting, 1 done, 2 expired, -1 (the default) none; it picks the highlighted
     * button and the initial order_status.
     */
    int mCurStatue = -1;
    private String mRc_name;
    private boolean mIsInSmallTuan;
    private int mCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_member_detail_tab, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        // member_id serves as buy_id for the orders tab and as user_id for the members tab.
        mMemberId = getActivity().getIntent().getStringExtra("member_id");
        init();
        // Runs after init so the pager already holds its pages; mCurPage must be a valid index
        // into them.
        getViewPager().setCurrentItem(mCurPage);

    }

    /**
     * Must be called before onViewCreated, since init reads these values once; with isInSmallTuan
     * true and count 0 the orders tab is left out.
     */
    public void setInfo(boolean isInSmallTuan, String rc_name, int count) {
        mIsInSmallTuan = isInSmallTuan;
        mRc_name = rc_name;
        mCount = count;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    public void setCurStatue(int curPage) {
        this.mCurStatue = curPage;
    }

    public void init() {
        Log.i("ccc", "---mRc_name  " + mRc_name + "    " + mIsInSmallTuan + "    " + mCount);

        List<TabFragment.Page> mPages = new ArrayList<TabFragment.Page>();
        // For a small-team member with a count of zero, only the members tab exists and the totals
        // header is hidden; otherwise the orders tab comes first.
        if (mIsInSmallTuan && mCount == 0) {
            getView().findViewById(R.id.fragment_rebate_tab_total_header).setVisibility(View.GONE);

        } else {
            mRebateDetailFragment = new MemberOrderFragment();
            mPages.add(new TabFragment.Page("TA的订单", mRebateDetailFragment));
        }
        if (mIsInSmallTuan && mCount != 0) {
            TextView tvGroupDes = getView().findViewById(R.id.fragment_small_team_des);
            tvGroupDes.setVisibility(View.VISIBLE);
            String user_name = mRc_name;
            // Names over five characters are cut, e.g. "abcdefg" becomes "abcde...", before
            // filling the "x" placeholder.
            if (user_name.length() > 5) {
                user_name = user_name.substring(0, 5) + "...";
            }
            tvGroupDes.setText(getString(R.string.team_in_small_tuan_des).replace("x", user_name));
        }
        mTeamFragment = new MembersFragment();
        mPages.add(new TabFragment.Page("直属小草", mTeamFragment));

        new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        List<LoadParam> mLoadParam = new ArrayList<LoadParam>();
        // This condition is the negation of the first one in init, so a LoadParam is added exactly
        // when the orders tab was, keeping mLoadParam aligned with mPages by index.
        if (!mIsInSmallTuan || mCount != 0) {
            LoadParam param = new LoadParam();
            param.addParams("buy_id", mMemberId);
            param.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
            // order_status starts at "0" and is added again from the preset filter only when the
            // first tab is the one to open.
            param.addParams("order_status", "0");
            if (mCurPage == 0 && mCurStatue == 2) {
                param.addParams("order_status", "4");//过期
            } else if (mCurPage == 0 && mCurStatue == 1) {
                param.addParams("order_status", "6");//已返现
            } else if (mCurPage == 0 && mCurStatue == 0) {
                param.addParams("order_status", "2");//待返现
            }

            mLoadParam.add(param);
        }

        // Parameters for the members tab, which queries by the member's id as user_id.
        LoadParam param2 = new LoadParam();
        param2.addParams("type", "1");
        param2.addParams("user_id", mMemberId);
        mLoadParam.add(param2);


        // Highlights the button matching the preset filter and stores it in mCurRebateView, which
        // onPageSelected reads to pick the status to apply; with -1 no button is stored.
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

        // Pages and params go in together; onPageSelected falls back to getmLoadParams() by
        // position, so their order must match.
        setupViewPager(mPages, mLoadParam, mCurPage);
        // fixed tab mode
        getTabLayout().setTabMode(TabLayout.MODE_FIXED);

        // All three filter buttons share one listener, which moves the highlight and refreshes the
        // visible tab.
        getView().findViewById(R.id.btn_wait_rebate).setOnClickListener(mClickListener);
        getView().findViewById(R.id.btn_rebate_done).setOnClickListener(mClickListener);
        getView().findViewById(R.id.btn_rebate_expired).setOnClickListener(mClickListener);


    }

    private SimpleFenYeFragment3 mRebateDetailFragment;
    private SimpleFenYeFragment3 mTeamFragment;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The orders fragment stays null when init skipped that tab, hence the checks.
        if (mRebateDetailFragment != null) {
            mRebateDetailFragment.releaseAll();
        }
        if (mTeamFragment != null) {
            mTeamFragment.releaseAll();
        }
    }

    private SimpleFenYeFragment3 mCurFragment;
    private LoadParam mPageSelectedParam;


    @Override
    public void onPageSelected(int position) {
        // Records the visible tab so the filter listener acts on it; both tab fragments are
        // assignable to SimpleFenYeFragment3.
        mCurFragment = (SimpleFenYeFragment3) getFragment(position);
        // The totals header shows only on the orders tab, and the small-team note shows there only
        // for a small-team member with a nonzero count.
        if (mCurFragment instanceof MemberOrderFragment){
            getView().findViewById(R.id.fragment_rebate_tab_total_header).setVisibility(View.VISIBLE);
            if ( mIsInSmallTuan && mCount != 0){
                getView().findViewById(R.id.fragment_small_team_des).setVisibility(View.VISIBLE);
            }else {
                getView().findViewById(R.id.fragment_small_team_des).setVisibility(View.GONE);
            }
        }else {
            getView().findViewById(R.id.fragment_rebate_tab_total_header).setVisibility(View.GONE);
            getView().findViewById(R.id.fragment_small_team_des).setVisibility(View.GONE);
        }
        // A tab without a LoadParam of its own uses the one built in init at the same position.
        if (mCurFragment.getLoadParam() == null) {
            mPageSelectedParam = (LoadParam) getmLoadParams().get(position);
        } else {
            mPageSelectedParam = mCurFragment.getLoadParam();
        }
        // Turns the highlighted button into a filter: a RebateDetailFragment gets order_status (0
        // none, 2 waiting, 6 done, 4 expired), and any other tab gets status (-1 none, 0, 1, 2).
        if (mCurRebateView == null) {
            if (mCurFragment instanceof RebateDetailFragment) {
                mPageSelectedParam.addParams("order_status", "0");
            } else {
                mPageSelectedParam.addParams("status", "-1");
            }
        } else if (mCurRebateView.getId() == R.id.btn_wait_rebate) {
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

        // A tab that already has parameters is just refreshed; a tab without them is told to load
        // with the chosen parameters 300 ms later through the pager.
        if (mCurFragment.getLoadParam() != null) {
            mCurFragment.onRefresh();
        } else
            getViewPager().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurFragment.goToLoad(mPageSelectedParam);
                }
            }, 300);

    }

    private Button mCurRebateView;

    /**
     * Relies on onPageSelected having run, since it uses mCurFragment and that fragment's
     * LoadParam.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restores the previously selected button to the unselected style before highlighting
            // the new one.
            if (mCurRebateView != null) {
                mCurRebateView.setBackgroundResource(R.drawable.button_3_bg);
                mCurRebateView.setTextColor(getContext().getResources().getColor(R.color.module_1_text_1));
            }
            Button button = (Button) v;
            button.setBackgroundResource(R.drawable.button_1_bg);
            button.setTextColor(getContext().getResources().getColor(R.color.button_1_text_normal));
            MemberDetailFragment.this.mCurRebateView = button;
            // Same button-to-status mapping as onPageSelected, applied to the visible tab's
            // parameters and followed by a refresh.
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


}
