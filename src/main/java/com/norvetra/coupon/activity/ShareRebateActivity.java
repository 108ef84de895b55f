/*
 * Shows a user's total share money and the number of successful shares above a tab fragment.
 * onCreate adds ShareRebateTabFragment, creates a TotalShareRewardLoader for the current user,
 * registers the receiver for the loader's action and only then starts the load. The receiver reads
 * the loader's cached result into the two text views when a successful broadcast names the
 * getShareMoneyAndNum method. onDestroy unregisters the receiver.
 */
package com.norvetra.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.ShareRebateTabFragment;
import com.norvetra.coupon.logic.goods.TotalShareRewardBean;
import com.norvetra.coupon.logic.goods.TotalShareRewardLoader;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;

public class ShareRebateActivity extends BaseTitleActivity {

    //金额
    private TextView mTotalMoney;
    //拉新数
    private TextView mSpreadNum;
    private TotalShareRewardLoader mTotalShareRewardLoader;

    /**
     * Fills the views only when the broadcast reports success and names the getShareMoneyAndNum
     * method.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 金额 拉新数量
            if (intent.getAction().equals(mTotalShareRewardLoader.getAction())) {
                if (intent.getBooleanExtra("baseloader_status",
                        false)) {
                    if (intent.getStringExtra("method").equals("getShareMoneyAndNum")) {
                        TotalShareRewardBean totalShareRewardBean = mTotalShareRewardLoader.get();
                        String share_success = getString(R.string.activity_sharereward_sharesuccess);
                        mSpreadNum.setText(String.format(share_success, totalShareRewardBean.getNum()));
                        mTotalMoney.setText("" + totalShareRewardBean.getShare_money());
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_rebate);
        FragmentManager fm = this.getSupportFragmentManager();
        // On recreation the FragmentManager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.layout_content, new ShareRebateTabFragment()).commit();
        }
        mTotalMoney = findViewById(R.id.activity_sharereward_totalmoney);
        mSpreadNum = findViewById(R.id.activity_sharereward_spreadnum);
        //获取基本信息
        mTotalShareRewardLoader = new TotalShareRewardLoader(this,UserManager.getInstance(this).getUser().getUser_id());
        IntentFilter filter = new IntentFilter(mTotalShareRewardLoader.getAction());
        // Registered before loadResource so that a broadcast sent by the load is not missed.
        registerReceiver(mBroadcastReceiver, filter);
        mTotalShareRewardLoader.loadResource();
    }

    @Override
    protected void onDestroy() {
        // The null check together with clearing the field keeps the receiver from being
        // unregistered twice.
        if(mBroadcastReceiver!=null){
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroy();
    }
}
