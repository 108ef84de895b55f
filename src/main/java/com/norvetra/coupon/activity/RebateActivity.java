/*
 * Hosts a RebateFragment and tells it which page and status to show, taken from a deep-link URI or
 * from intent extras. The toolbar menu opens a help page or starts RebateSearchActivity. A
 * fragment the FragmentManager already holds is reused, so restoring state never adds a second
 * copy.
 */
package com.norvetra.coupon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.RebateFragment;
import com.my.ui.BaseTitleActivity;

/**
 * 返利页面
 */
public class RebateActivity extends BaseTitleActivity implements Toolbar.OnMenuItemClickListener {

    private RebateFragment mRebateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate);

        mRebateFragment = (RebateFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
        boolean isRestored = mRebateFragment != null;
        if (!isRestored) {
            mRebateFragment = new RebateFragment();
        }

        // Page 0 and status -1 stand whenever a value is missing or cannot be read.
        int index = 0;
        int statue = -1;
        try {
            if (getIntent().getData() == null) {
                index = getIntent().getIntExtra("selected_page", 0);
                statue = getIntent().getIntExtra("selected_statue", -1);
            } else {
                Uri uri = getIntent().getData();
                // Both query values go through parseInt, so a missing or non-numeric one throws
                // into the empty catch. If order_type parses as 2 and order_status is absent, the
                // page stays 2 and the status stays -1.
                index = Integer.parseInt(uri.getQueryParameter("order_type"));
                statue = Integer.parseInt(uri.getQueryParameter("order_status"));
            }
        } catch (Exception e) {
        }

        mRebateFragment.setCurPage(index);
        mRebateFragment.setCurStatue(statue);

        // Only a new fragment is added; a restored one is already attached to layout_content.
        if (!isRestored) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mRebateFragment).commit();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar only when a title extra is given; the menu-click
        // listener is set in either case.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        toolbar.setOnMenuItemClickListener(this);

    }

    @Override
    protected void onDestroy() {
        if (mRebateFragment != null) {
            mRebateFragment.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rebate, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.base) {
            CouponManager.openHelp(this, getString(R.string.url_rebate_des));
        } else if (item.getItemId() == R.id.base_search) {
            Intent intent = new Intent(this, RebateSearchActivity.class);
            // Only the page is forwarded, so the search screen falls back to its default status of
            // -1.
            intent.putExtra("selected_page", mRebateFragment.getCurPage());
            startActivity(intent);
        }
        return false;
    }
}
