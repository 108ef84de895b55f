/*
 * Home screen fragment that sets up its toolbar with a menu, a search hint view and a message
 * icon, and opens the IM conversation screen from that menu after a login check. A receiver,
 * registered once the activity is created and unregistered in onDestroy, calls initUnreadMessage
 * whenever a login, register-and-login or register broadcast reports success.
 */
package com.my.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lf.app.App;
import com.lf.view.tools.UnitConvert;
import com.my.m.R;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;

public class HomeFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() returns the inflated home layout that holds the
        // toolbar.
        super.onActivityCreated(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UserManager.getInstance().getLoginAction());
        intentFilter.addAction(UserManager.getInstance().getRegistAndLoginAction());
        intentFilter.addAction(UserManager.getInstance().getRegistAction());
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);

        Toolbar mToolbar = getView().findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(null);
        mToolbar.inflateMenu(com.my.app.R.menu.base);
        // Needs the inflated menu to have at least one item; the first one gets the message icon.
        mToolbar.getMenu().getItem(0).setIcon(R.drawable.message_light);

        // Full toolbar width, 32 dp high and centred, for the search hint view added below.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32));
        layoutParams.gravity= Gravity.CENTER;

        // A zero inset lets the added view start at the toolbar's start edge, since the navigation
        // icon was removed above.
        mToolbar.setContentInsetStartWithNavigation(0);
        View view = View.inflate(getContext(), com.my.app.R.layout.base_layout_search_hint, null);
        new BaseSearchActivity.SearchHot();
        mToolbar.addView(view, layoutParams);

        mToolbar.setOnMenuItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.my.app.R.layout.base_activity_home, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The constant-first equals treats a missing message as a failure instead of throwing;
            // all three actions get the same handling.
            boolean isLoginSuccess = "OK".equals(intent.getStringExtra("message"));
            String action = intent.getAction();

            if((action.equals(UserManager.getInstance(App.mContext).getLoginAction()) || action.equals(UserManager.getInstance(App.mContext).getRegistAndLoginAction())
                    ||  action.equals(UserManager.getInstance(App.mContext).getRegistAction())) && isLoginSuccess){
                initUnreadMessage();
            }
        }
    };

    private void initUnreadMessage() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Thanks to the &&, checkLogin is only reached for the matching item; returning false
        // hands every other item back to default handling.
        if(item.getItemId() == com.my.app.R.id.base && UserLoginActivity.checkLogin(getContext(),"home")){
            startActivity(ImManager.getInstance().getIMKit().getConversationActivityIntent());
            return true;
        }
        return false;
    }
}
