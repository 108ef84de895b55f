/*
 * Shows a configurable classification tab on top of GoodsFragment. onActivityCreated turns the
 * "classify_list" config value into entry names and column spans. The first goToLoad call hands
 * those names to EntryManager instead of loading goods. A broadcast receiver, live from
 * onViewCreated to onDestroy, waits for EntryManager to report success. It then adds one
 * EntryModule per entry plus a recommend title and loads goods, which by then reaches
 * GoodsFragment's goToLoad.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.Toolbar.LayoutParams;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.R;
import com.norvetra.coupon.modules.EntryModule;
import com.norvetra.coupon.modules.RecommendTitleModule;
import com.norvetra.daguan.UploadManager;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.UnitConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类别 tab   可配置
 */
public class ClassificationFragment extends GoodsFragment {
	private List<String> entryList = new ArrayList<String>();
	/**
	 * A repeated name keeps the last span, so "a-2,a-3" lists a twice and both modules get span 3.
	 */
	private HashMap<String, Integer> spanMap = new HashMap<String, Integer>();//可配置 列数
	/**
	 * Set by the first goToLoad so only that call starts the entry load; it is never reset for
	 * this instance.
	 */
	private boolean isInit = false;
	private MessageView mMessageView;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
		toolbar.setTitle("");
		toolbar.inflateMenu(R.menu.base);
		mMessageView = new MessageView(getContext());
		toolbar.getMenu().getItem(0).setActionView(mMessageView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32));
		params.gravity = Gravity.CENTER;
		toolbar.setContentInsetStartWithNavigation(0);
		toolbar.addView(View.inflate(getContext(), R.layout.qq_layout_search_hint, null), params);
		// Expected format is comma-separated name-span pairs, e.g. "a-2,b-4" gives entryList [a,
		// b] and spanMap {a=2, b=4}.
		String config = Config.getConfig().getString("classify_list", "");
		Log.i("ccc", "entry!!!   " + config);
		String[] split = config.split(",");
		entryList.clear();
		spanMap.clear();
		for (String string : split) {
			// Parsing stops at the first malformed pair but keeps the pairs before it. For
			// example, "a-2,bad,c-3" keeps only a and records the event "class-bad-3", where 3 is
			// the total pair count.
			if (!string.contains("-")) {
				DataCollect.getInstance(getContext()).addEvent(getContext(), "entrylist_error", "class-" + string + "-" + split.length);
				break;
			}
			String[] split2 = string.split("-");
			// A pair with more than one dash, such as "a-2-x", also stops parsing but records no
			// event.
			if (split2.length != 2) {
				break;
			}
			// A span that is not an integer stops parsing too.
			int span;
			try {
				span = Integer.parseInt(split2[1]);
			} catch (NumberFormatException e) {
				break;
			}
			entryList.add(split2[0]);
			spanMap.put(split2[0], span);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_classify, null);
	}

	@Override
	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return (SwipeRefreshLayout) getView().findViewById(R.id.simple_fenye_swipe);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
		getContext().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		UploadManager.getInstance(getContext()).uploadShow(getActivity().getApplicationContext());
	}

	@Override
	public void goToLoad(LoadParam loadParam) {
		// The first call joins the names with commas, e.g. [a, b] becomes "a,b", and asks
		// EntryManager for them. Loading goods waits until the receiver sees the entries arrive.
		if (!isInit) {
			String str = "";
			for (String string : entryList) {
				if (str.length() == 0) {
					str = string;
				} else
					str += "," + string;
			}
			Log.i("ccc", "entry!!!load   " + str);
			EntryManager.getInstance(App.mContext).load(str);
			isInit = true;
		} else
			super.goToLoad(loadParam);
	}

	/**
	 * Runs only from the receiver, after isInit is already true, so goToLoad passes this
	 * classify_id and source on to GoodsFragment.
	 */
	private void loadGoods() {
		LoadParam param = new LoadParam();
		param.addParams("classify_id", "193");
		param.addParams("from_where", getString(R.string.statistics_click_coupon_classification));
		goToLoad(param);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMessageView != null)
			mMessageView.refreshMsg();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast with a missing status extra counts as a failure and is ignored.
			if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction()) && intent.getBooleanExtra("baseloader_status", false)) {
				String id = intent.getStringExtra("id");//实体的id
				Log.i("ccc", "entry!!!load id  " + id);
				// The id is matched by substring against the first entry name only. An empty
				// entryList skips the block, so nothing is added.
				if (entryList.size() > 0 && id.contains(entryList.get(0))) {
					for (String string : entryList) {
						EntryModule module = new EntryModule(string);
						module.setSpan(spanMap.get(string));
						addTopModule(module);
					}
					// The title module is added after all entry modules, and loadGoods runs last.
					RecommendTitleModule recommendTitleModule = new RecommendTitleModule(R.layout.layout_home_recommend_title);
					addTopModule(recommendTitleModule);
					loadGoods();
				}
			}
		}
	};
}
