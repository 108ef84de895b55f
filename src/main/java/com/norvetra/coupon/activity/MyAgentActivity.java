/*
 * Two-tab screen for the current user's invited friends and those friends' orders. Each tab is
 * loaded with the user's id, and the orders tab also gets status "1". If the user has no
 * invitation code yet, it starts a load. A receiver copies the result into the cached user when
 * the loader broadcasts. The share icon shares the app through CouponShare.
 */
package com.norvetra.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norvetra.coupon.CouponShare;
import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.MyUnderLineFragment;
import com.norvetra.coupon.fragment.UnderLineOrderTabFragment;
import com.norvetra.coupon.logic.goods.GetFriendCodeLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.m.user.UserManager;
import com.my.ui.TabActivity;
import com.my.ui.TabListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAgentActivity extends TabListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_tab);

        // Pages and loadParams are matched by index. Page 0 gets only user_id; page 1 gets user_id
        // plus status "1".
        List<TabActivity.Page> pages = new ArrayList<>();
        pages.add(new TabActivity.Page("我的好友", R.drawable.image_invite_friend, new MyUnderLineFragment()));
        pages.add(new TabActivity.Page("好友订单", R.drawable.image_invite_order, new UnderLineOrderTabFragment()));

        List<LoadParam> loadParams = new ArrayList<>();
        LoadParam param1 = new LoadParam();
        // Assumes a logged-in user, since getUser() is dereferenced directly here.
        param1.addParams("user_id", UserManager.getInstance(this).getUser().getUser_id());
        loadParams.add(param1);
        param1 = new LoadParam();
        param1.addParams("status", "1");
        param1.addParams("user_id", UserManager.getInstance(this).getUser().getUser_id());
        loadParams.add(param1);
        setupViewPager(pages, loadParams);
        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CouponShare().shareApp(MyAgentActivity.this);
            }
        });
        // The receiver is registered before loadWithParams, so the loader's completion broadcast
        // cannot arrive before anything is listening.
        if (TextUtils.isEmpty(UserManager.getInstance(this).getUser().getInvitation_code())){
            IntentFilter filter = new IntentFilter();
            filter.addAction(GetFriendCodeLoader.getInstance(this).getAction());
            registerReceiver(mAccountBr, filter);
            GetFriendCodeLoader.getInstance(this).loadWithParams(new HashMap<String, String>());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered only for a user who had no invitation code when the screen opened.
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered. Catching it lets onDestroy finish for users who already had a code.
            unregisterReceiver(mAccountBr);
        } catch (IllegalArgumentException e) {
        }
    }

    BroadcastReceiver mAccountBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(GetFriendCodeLoader.getInstance(context).getAction())) {
                // Copies the loaded code into the cached user object, so later screens see the
                // code without fetching it again.
                UserManager.getInstance().getUser().setInvitation_code(GetFriendCodeLoader.getInstance(context).getInviteCode());
            }
        }
    };

}
