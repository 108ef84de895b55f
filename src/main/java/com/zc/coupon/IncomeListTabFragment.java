/*
 * Builds a two-tab pager once the view exists, with IncomeListFragment first and
 * ExchangeListFragment second. Each page gets its own LoadParam carrying the current user's id,
 * matched to the pages by index, so both lists must keep the same length and order. The tabs are
 * then set to fixed mode.
 */
package com.zc.coupon;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.norvetra.coupon.fragment.TabListFragment;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.m.user.UserManager;
import com.my.ui.TabFragment;
import com.zc.coupon.exchange.ExchangeListFragment;

import java.util.ArrayList;
import java.util.List;

public class IncomeListTabFragment extends TabListFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<TabFragment.Page> pages = new ArrayList<>();
        pages.add(new TabFragment.Page("收益明细", new IncomeListFragment()));
        pages.add(new TabFragment.Page("提现记录", new ExchangeListFragment()));

        List<LoadParam> loadParams = new ArrayList<>();
        LoadParam p = new LoadParam();
        // This needs getUser() to return a user, because getId() is called on it directly.
        p.addParams("user_id", UserManager.getInstance().getUser().getId());
        loadParams.add(p);
        // A new LoadParam is created for the second page, so the two pages never share one
        // parameter object.
        p = new LoadParam();
        p.addParams("user_id", UserManager.getInstance().getUser().getId());
        loadParams.add(p);
        setupViewPager(pages ,loadParams);

        // 固定宽度的标签
        getTabLayout().setTabMode(TabLayout.MODE_FIXED);

    }
}
