/*
 * Three-tab screen of ShareRebateDetailFragment lists whose loads differ only by status: the tabs
 * get LoadParams with status "0", "1" and "2", each with the same order_from value and the current
 * user's id. Pages and params are built in the same order, so the page at index i pairs with the
 * param at index i in setupViewPager, and the tab bar then uses fixed mode.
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

public class UnderLineOrderTabFragment extends TabListFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<TabFragment.Page> pages = new ArrayList<>();
        pages.add(new TabFragment.Page("已付款", new ShareRebateDetailFragment()));
        pages.add(new TabFragment.Page("已结算", new ShareRebateDetailFragment()));
        pages.add(new TabFragment.Page("已失效", new ShareRebateDetailFragment()));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String now = format.format( new Date());

        // The user id is read from UserManager for each param, so all three carry the same id.
        List<LoadParam> loadParams = new ArrayList<>();
        LoadParam loadParam = new LoadParam();
        loadParam.addParams("status", "0");
        loadParam.addParams("order_from", "邀请好友");
        loadParam.addParams("user_id", UserManager.getInstance(getContext()).getUser().getUser_id());
        loadParams.add(loadParam);

        loadParam = new LoadParam();
        loadParam.addParams("status", "1");
        loadParam.addParams("order_from", "邀请好友");
        loadParam.addParams("user_id", UserManager.getInstance(getContext()).getUser().getUser_id());

        loadParams.add(loadParam);

        loadParam = new LoadParam();
        loadParam.addParams("status", "2");
        loadParam.addParams("order_from", "邀请好友");
        loadParam.addParams("user_id", UserManager.getInstance(getContext()).getUser().getUser_id());

        loadParams.add(loadParam);

        setupViewPager(pages,loadParams);
        // 固定模式
        getTabLayout().setTabMode(TabLayout.MODE_FIXED);
    }
}
