/*
 * Shows an ExchangeFragment under a withdraw-cash title in the base titled-fragment activity. It
 * also adds a toolbar menu whose item opens the exchange history screen.
 */
package com.norvetra.coupon.activity;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.zc.coupon.exchange.ExchangeFragment;

public class CouponExchangeActivity extends BaseFragmentTitleActivity implements Toolbar.OnMenuItemClickListener
{
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Routes toolbar menu taps to onMenuItemClick below.
        toolbar.setOnMenuItemClickListener(this); // 点击事件
    };

    @Override
    public String getTitleText()
    {
        return getString(R.string.activity_myprofit_withdrawcash);
    }

    @Override
    public Fragment getContentFragment()
    {
        // Builds a new fragment instance on each call.
        return new ExchangeFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu)
    {
        getMenuInflater().inflate(R.menu.exchange_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(android.view.MenuItem item)
    {
        // Only R.id.base is handled, other ids do nothing, and false is returned in every case.
        switch (item.getItemId())
        {
            case R.id.base:
                startActivity(new Intent(this, ExchangeHistoryActivity.class));
                break;
        }
        return false;
    }
}
