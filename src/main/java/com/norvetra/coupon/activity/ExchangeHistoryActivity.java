/*
 * Hosts the withdrawal list from com.zc.coupon.exchange under the exchange history title. The list
 * receives a LoadParam holding the current user's id.
 */
package com.norvetra.coupon.activity;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.m.user.UserManager;
import com.zc.coupon.exchange.ExchangeListFragment;

/**
 * Withdrawal history of the current user.
 */
public class ExchangeHistoryActivity extends BaseFragmentTitleActivity {

    @Override
    public String getTitleText() {
        return getString(R.string.exchange_history_title);
    }

    @Override
    public Fragment getContentFragment() {
        ExchangeListFragment fragment = new ExchangeListFragment();
        LoadParam loadParam = new LoadParam();
        // The user id is read once, when the fragment is built. A later change of user is not
        // reflected until the screen is recreated.
        loadParam.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
        fragment.setLoadParam(loadParam);
        return fragment;
    }
}
