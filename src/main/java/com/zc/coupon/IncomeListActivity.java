/*
 * Shows the user's income total above a tabbed income list. It registers a receiver for the shared
 * IncomeLoader's action and then starts a load. When the broadcast arrives, the total is read from
 * the loader's memory snapshot. Tapping the invite description opens one of three help pages
 * chosen from cached team data.
 */
package com.zc.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.CouponExchangeActivity;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.coupon.logic.money.IncomeSnapshot;
import com.lf.app.App;
import com.my.ui.BaseActivity;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

public class IncomeListActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

	private TextView mIncomeMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_list);
		final Toolbar toolBar = (Toolbar) findViewById(com.my.m.R.id.toolbar);
		toolBar.setOnMenuItemClickListener(this);
        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores it and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, new IncomeListTabFragment()).commit();
        }

        mIncomeMoney = (TextView) findViewById(R.id.tv_income);

        findViewById(R.id.layout_invite_des).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// There are three cases. No team data opens url_tuan_team_open, a member count
					// above zero opens url_tuan_team_quanyi, and otherwise url_tuan_team_open_2 is
					// opened. Any exception is swallowed, so the tap then does nothing.
					TeamBean data = TeamInfoLoader.getInstance(IncomeListActivity.this).get();
					if(data != null) {
						if(data.getMember_count() > 0) {
							// 已有团队 团队权益
							CouponManager.openHelp(IncomeListActivity.this, getString(R.string.url_tuan_team_quanyi));
						}else{
							// 团队暂无成员
							CouponManager.openHelp(IncomeListActivity.this, getString(R.string.url_tuan_team_open_2));
						}
					} else {
						// 未取到团队信息
						CouponManager.openHelp(IncomeListActivity.this, getString(R.string.url_tuan_team_open));
					}

				}catch (Exception ex){}
			}
		});

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(IncomeLoader.getInstance(this).getAction());

		// The receiver is registered before the load starts, so the result broadcast is not
		// missed.
		registerReceiver(mAccountBr, intentFilter);
		IncomeLoader.getInstance(App.mContext).loadResource();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.exchange, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == com.my.app.R.id.base) {
			// The menu item with id base opens the coupon exchange screen; false is returned
			// either way.
			startActivity(new Intent(this, CouponExchangeActivity.class));
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAccountBr != null) {
			unregisterReceiver(mAccountBr);
			// The field is cleared after unregistering so the receiver is never unregistered
			// twice.
			mAccountBr = null;
		}
	}

	BroadcastReceiver mAccountBr = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(IncomeLoader.getInstance(IncomeListActivity.this).getAction())) {
				IncomeSnapshot snapshot = IncomeLoader.getInstance(IncomeListActivity.this).getMemorySnapshot();
				// The money value is turned into text by concatenation with an empty string. For
				// example, 12.5 is shown as "12.5".
				mIncomeMoney.setText("" + snapshot.getMoney());
			}
		}
	};
}
