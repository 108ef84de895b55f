/*
 * Shows the user's current and total income from the shared income loader's in-memory snapshot,
 * and rewrites both figures whenever a "com.lf.income.refresh" broadcast arrives. onCreate draws
 * the cached values at once, registers the receiver, and then asks the loader to refresh. The
 * three tappable rows share one click listener. Withdraw and income detail are gated on a
 * non-empty user id. The share-reward row records statistics and sets a "coupon" preference flag,
 * which onResume reads to hide the share-reward prompt image.
 */
package com.norvetra.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.coupon.logic.money.IncomeSnapshot;
import com.lf.tools.datacollect.DataCollect;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;
import com.my.ui.m.IncomeListActivity;

public class MyProfitActivity extends BaseTitleActivity {

    /**
     * Share-reward prompt image, looked up in onCreate; onResume relies on it being set there
     * before it toggles visibility.
     */
    private ImageView mShareRewardPrompt;

    /**
     * Re-reads the loader's snapshot on each income-refresh broadcast, so the figures follow
     * whatever the loader holds in memory at that moment.
     */
    BroadcastReceiver mAccountBr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            refreshIncome();
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myprofit);

        // Fills the two figures from the snapshot the loader already holds, before any refresh has
        // been requested.
        refreshIncome();

        findViewById(R.id.activity_myprofit_withdrawcash_layout).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_myprofit_profitdetail_layout).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_myprofit_sharereward_layout).setOnClickListener(mOnClickListener);

        mShareRewardPrompt = (ImageView)findViewById(R.id.activity_myprofit_sharereward_prompt);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lf.income.refresh");
        // Registered here and unregistered in onDestroy; this pairing keeps the receiver's
        // lifetime tied to the activity.
        registerReceiver(mAccountBr, intentFilter);

        IncomeLoader.getInstance(this).refreshResource();
    }

    /**
     * Reads the loader's current snapshot without loading and writes money and history money as
     * plain String.valueOf text into the two TextViews.
     */
    private void refreshIncome() {
        IncomeSnapshot snapshot = IncomeLoader.getInstance(this).getMemorySnapshot();

        ((TextView) findViewById(R.id.activity_myprofit_profit)).setText(String.valueOf(snapshot.getMoney()));
        ((TextView) findViewById(R.id.activity_myprofit_totalprofit)).setText(String.valueOf(snapshot.getHistoryMoney()));
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (R.id.activity_myprofit_withdrawcash_layout == v.getId()) {
                String userId = UserManager.getInstance(MyProfitActivity.this).getUser().getUser_id();
                // A null or empty user id counts as not logged in; the toast replaces navigation.
                // The income-detail branch below uses the same rule.
                if (userId != null && userId.length() > 0) {
                    Intent intent = new Intent(MyProfitActivity.this, CouponExchangeActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MyProfitActivity.this, getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (R.id.activity_myprofit_profitdetail_layout == v.getId()) {
                String userId = UserManager.getInstance(MyProfitActivity.this).getUser().getUser_id();
                if (userId != null && userId.length() > 0) {
                    Intent intent = new Intent(MyProfitActivity.this, IncomeListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MyProfitActivity.this, getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (R.id.activity_myprofit_sharereward_layout == v.getId()) {
                // Each tap records both an addEvent and a onceEvent, under two different
                // statistics strings.
                DataCollect.getInstance(MyProfitActivity.this).addEvent(MyProfitActivity.this
                        , getString(R.string.statistics_clicksharereward));
                DataCollect.getInstance(MyProfitActivity.this).onceEvent(MyProfitActivity.this
                        , getString(R.string.statistics_clicksharereward_person));

                // Setting this flag is what makes onResume hide the prompt when the user comes
                // back from the share screen.
                MyProfitActivity.this.getSharedPreferences("coupon", Context.MODE_PRIVATE).edit()
                        .putBoolean("prompt_profit_share", true).apply();

                Intent intent = new Intent(MyProfitActivity.this, ShareRebateActivity.class);
                startActivity(intent);
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();

        // Defaults to false, so the prompt stays visible until the share-reward row has been
        // tapped at least once.
        boolean hasPrompt = getSharedPreferences("coupon", Context.MODE_PRIVATE)
                .getBoolean("prompt_profit_share", false);
        if (hasPrompt) {
            mShareRewardPrompt.setVisibility(View.GONE);
        } else {
            mShareRewardPrompt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mAccountBr);
    }

}
