/*
 * Builds the share-reward orders screen as three fixed tabs, each a new ShareRebateDetailFragment,
 * and pairs each tab with a LoadParam for the current user holding status 1, 0 or 2. Both lists go
 * to TabListFragment.setupViewPager, which loads a tab with the param at the same position, so the
 * two lists must stay in the same order.
 */
package com.norvetra.coupon.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.m.user.UserManager;
import com.my.ui.TabFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareRebateTabFragment extends TabListFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<TabFragment.Page> listFragment = new ArrayList<TabFragment.Page>();
        TabFragment.Page page = null;


        page = new TabFragment.Page("已到账", new ShareRebateDetailFragment());
        listFragment.add(page);

        page = new TabFragment.Page("待好友收货", new ShareRebateDetailFragment());
        listFragment.add(page);

        page = new TabFragment.Page("返利失败", new ShareRebateDetailFragment());
        listFragment.add(page);

        SimpleDateFormat sim = new SimpleDateFormat("yyyyMMddHHmmss");
        String create_end_time = sim.format(new Date());

        List<LoadParam> listLoadParam = new ArrayList<LoadParam>();
        LoadParam mLoadParam = null;

        // Status 1 is the paid tab, 0 waiting for the friend to receive goods, and 2 failed;
        // ShareRebateDetailFragment uses the same values for row labels and colours.
        mLoadParam = new LoadParam();  // 已到账
        mLoadParam.addParams("status", "1");
        // Each param reads the user id from UserManager, so getUser() must return a user by the
        // time this view is created.
        mLoadParam.addParams("user_id", UserManager.getInstance(getContext()).getUser().getUser_id());
        listLoadParam.add(mLoadParam);

        mLoadParam = new LoadParam();  // 待好友收货
        mLoadParam.addParams("status", "0");
        mLoadParam.addParams("user_id", UserManager.getInstance(getContext()).getUser().getUser_id());
        listLoadParam.add(mLoadParam);


        mLoadParam = new LoadParam();  // 已失效
        mLoadParam.addParams("status", "2");
        mLoadParam.addParams("user_id", UserManager.getInstance(getContext()).getUser().getUser_id());
        listLoadParam.add(mLoadParam);


        setupViewPager(listFragment, listLoadParam);

        // 1: fixed tab mode
        getTabLayout().setTabMode(TabLayout.MODE_FIXED);
    }
}
