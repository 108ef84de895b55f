/*
 * Shows the detail tabs for one team member, whose id comes from the "member_id" extra of the
 * hosting activity's intent. init builds two pages, a team reward income list and an
 * UpRcMembersFragment of team members, and pairs them by index with two LoadParams before passing
 * both lists to setupViewPager. The starting tab comes from mCurPage, so setCurPage has to be
 * called before the view is created. The three rebate buttons act as one single-choice group: each
 * click resets the previously highlighted button and highlights the clicked one.
 */
package com.norvetra.coupon.activity.team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.TabListFragment;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.m.user.UserManager;
import com.my.ui.TabFragment;
import com.zc.coupon.IncomeListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//团长收益明细
public class TuanZhangDetailFragment extends TabListFragment {
    /**
     * The rebate button now highlighted; null until the first click, so the reset step is skipped
     * on that click.
     */
    private Button mCurRebateView;
    private String mMemberId;
    /**
     * Tab index selected when the view is built; 0 unless setCurPage was called first.
     */
    int mCurPage = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_member_detail_tab, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        getView().findViewById(R.id.fragment_rebate_tab_total_header).setVisibility(View.GONE);
        // Must be read before init, because both load params carry this id.
        mMemberId = getActivity().getIntent().getStringExtra("member_id");
        init();
        // Selected after init, so the pager already holds its pages.
        getViewPager().setCurrentItem(mCurPage);
    }

    public void setCurPage(int curPage){
        mCurPage = curPage;
    }

    public void init() {
        List<TabFragment.Page> pages = new ArrayList<TabFragment.Page>();

        IncomeListFragment incomeListFragment=new IncomeListFragment();
        pages.add(new TabFragment.Page("团队奖励", incomeListFragment));

        UpRcMembersFragment f1 = new UpRcMembersFragment();
        pages.add(new TabFragment.Page("团队成员", f1));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String thisTime = simpleDateFormat.format(new Date());

        // Positions match pages: index 0 loads the reward list, index 1 loads the member list.
        List<LoadParam> loadParams = new ArrayList<LoadParam>();
        // The reward tab asks for type "73", with child_rc_id set to the viewed member and user_id
        // set to the logged-in user.
        LoadParam loadParam0 = new LoadParam();
        loadParam0.addParams("child_rc_id",mMemberId);
        loadParam0.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
        loadParam0.addParams("type", "73");
        loadParams.add(loadParam0);

        // The member tab loads the viewed member's own team with type "0". Unless the member id
        // equals the logged-in user's id, UpRcMembersFragment.getRVModule takes its other-user
        // branch and hides the member count.
        LoadParam loadParam2 = new LoadParam();
        loadParam2.addParams("type", "0");
        loadParam2.addParams("user_id", mMemberId);
        loadParams.add(loadParam2);


        setupViewPager(pages, loadParams, mCurPage);
        // fixed tab mode
        getTabLayout().setTabMode(TabLayout.MODE_FIXED);


        getView().findViewById(R.id.btn_wait_rebate).setOnClickListener(mClickListener);
        getView().findViewById(R.id.btn_rebate_done).setOnClickListener(mClickListener);
        getView().findViewById(R.id.btn_rebate_expired).setOnClickListener(mClickListener);
    }

    /**
     * Switches the highlight between buttons: the old one gets button_3 styling and the clicked
     * one gets button_1 styling, so at most one stays highlighted.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurRebateView != null) {
                mCurRebateView.setBackgroundResource(R.drawable.button_3_bg);
                mCurRebateView.setTextColor(getContext().getResources().getColor(R.color.module_1_text_1));
            }

            Button button = (Button) v;
            button.setBackgroundResource(R.drawable.button_1_bg);
            button.setTextColor(getContext().getResources().getColor(R.color.button_1_text_normal));
            mCurRebateView = button;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
