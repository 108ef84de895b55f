/*
 * Hosts ZcTuanFragment2 behind a login check. The fragment is added and initialised on the first
 * resume where the user is logged in; each earlier resume shows the login dialog instead.
 */
package com.norvetra.coupon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.team.ZcTuanFragment2;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;

public class TuanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_tuan_title);
    }

    /**
     * Set once the fragment has been added, so later resumes do not replace it again.
     */
    private boolean isInit = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInit) {
            if (UserManager.getInstance(this).isLogin()) {
                initData();
            } else {
                CouponManager.showLoginDialog(this);

            }
        }
    }


    private void initData() {
        isInit = true;
        final ZcTuanFragment2 fragment = new ZcTuanFragment2();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        // commit only schedules the transaction, so fragment.initData runs 200 ms later, once the
        // fragment has normally been attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.initData();
            }
        }, 200);

    }


    public void finish(View v) {
        finish();
    }


}
