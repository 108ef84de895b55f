/*
 * Seeds browse history with two sample goods on creation and asks HistoryManager to check history
 * deletion on destroy. A broadcast receiver dispatches on the intent action to read income data or
 * log the income-detail load result. Clicks on the income or income_detail views start the
 * matching loader.
 */
package com.example.coupon_logic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.HistoryManager;
import com.norvetra.coupon.logic.money.IncomeDetailLoader;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.coupon.logic.money.IncomeSnapshot;

public class MainActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	IncomeDetailLoader loader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		GoodsBean goodbean = new GoodsBean();
		goodbean.setId("1");
		goodbean.setGoods_name("ceshi1");
		GoodsBean goodbea2 = new GoodsBean();
		goodbea2.setId("2");
		goodbea2.setGoods_name("ceshi2");
		// Order is save, save, then initBrowseCouponHistory; the two sample goods differ only in
		// id ("1", "2") and name.
		HistoryManager.getInstance(this).saveBrowseCouponHistory(goodbean);
		HistoryManager.getInstance(this).saveBrowseCouponHistory(goodbea2);
		HistoryManager.getInstance(this).initBrowseCouponHistory();
	}

	/**
	 * Actions are compared in order against intent.getAction(), so an intent sent without an
	 * action makes equals fail with a NullPointerException.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// For the income loader's action, the user_id extra and the loader's current value,
			// cast to IncomeSnapshot, are read into locals only.
			if(intent.getAction().equals(IncomeLoader.getInstance(mContext).getAction())){
				String callback = intent.getStringExtra("user_id");
				IncomeSnapshot snapshot = (IncomeSnapshot) IncomeLoader.getInstance(mContext).get();
			}
			else if(intent.getAction().equals("com.lf.income.refresh")){
				IncomeLoader.getInstance(mContext).getMemorySnapshot();
			}
			else if(intent.getAction().equals(loader.getAction())){
				// A missing baseloader_status extra defaults to false, so it is treated as a
				// failure and the message extra is logged.
				boolean status = intent.getBooleanExtra("baseloader_status", false);
				if(status){
					Log.i("ccc", "获取到了收益明细");
				}
				else{
					Log.i("ccc", "收益明细  "+intent.getStringExtra("message"));
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		// Views are matched by identity against findViewById results, so only the views with ids
		// income and income_detail start loading; any other view is ignored.
		if(v == findViewById(R.id.income)){
			IncomeLoader.getInstance(mContext).loadResource();
		}
		else if(v== findViewById(R.id.income_detail)){
			loader.loadResource();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The history deletion check runs after super.onDestroy each time this activity is
		// destroyed.
		HistoryManager.getInstance(this).checkNeedDelBrowseCouponHistory();
	}
}
