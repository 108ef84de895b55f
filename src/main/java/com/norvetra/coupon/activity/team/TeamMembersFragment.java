package com.norvetra.coupon.activity.team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.TabListFragment;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.user.UserManager;
import com.my.ui.BaseSearchActivity;
import com.my.ui.TabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the user's own team: direct members and the whole team. A search puts the keyword into
 * every tab's params and reloads the visible tab; the other tabs load it when selected.
 */
public class TeamMembersFragment extends TabListFragment implements BaseSearchActivity.LoadInterface {
    private String mFrom;
    private int mCurPage = 0;
    private SimpleFenYeFragment3 mMembersFragment;
    private SimpleFenYeFragment3 mTeamFragment;

    /**
     * "search" when hosted by the member search screen, which has its own search bar instead of
     * the toolbar. Must be set before the view is created.
     */
    public void setFrom(String from) {
        mFrom = from;
    }

    /**
     * The tab to open first; must be set before the view is created.
     */
    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_member_detail_tab, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if ("search".equals(mFrom)) {
            view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        }
        // The header holds the order filters, which member lists don't use.
        view.findViewById(R.id.fragment_rebate_tab_total_header).setVisibility(View.GONE);

        List<TabFragment.Page> pages = new ArrayList<TabFragment.Page>();
        mMembersFragment = new MembersFragment();
        pages.add(new TabFragment.Page("直属小草", mMembersFragment));
        mTeamFragment = new MembersTuanZhangFragment();
        pages.add(new TabFragment.Page("团队成员", mTeamFragment));

        // Params in page order. type "1" lists the direct members; type "0" the whole team, which
        // the server answers in the leader shape (total_count, up_rc_allmembercount, memberList).
        String userId = UserManager.getInstance().getUser().getUser_id();
        List<LoadParam> loadParams = new ArrayList<LoadParam>();
        LoadParam membersParam = new LoadParam();
        membersParam.addParams("user_id", userId);
        membersParam.addParams("type", "1");
        loadParams.add(membersParam);
        LoadParam teamParam = new LoadParam();
        teamParam.addParams("user_id", userId);
        teamParam.addParams("type", "0");
        loadParams.add(teamParam);

        setupViewPager(pages, loadParams, mCurPage);
        // fixed tab mode
        getTabLayout().setTabMode(TabLayout.MODE_FIXED);
        getViewPager().setCurrentItem(mCurPage);
    }

    @Override
    public void goToSearch(LoadParam param) {
        String word = (String) param.getParams().get(BaseSearchActivity.KEY_WORD);
        for (LoadParam loadParam : getmLoadParams()) {
            loadParam.addParams(BaseSearchActivity.KEY_WORD, word);
        }
        int position = getViewPager().getCurrentItem();
        // The list rebuilds for the changed params, which also sets its no-result texts.
        ((SimpleFenYeFragment3) getFragment(position)).goToLoad(getmLoadParams().get(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMembersFragment != null) {
            mMembersFragment.releaseAll();
        }
        if (mTeamFragment != null) {
            mTeamFragment.releaseAll();
        }
    }
}
