/*
 * Material search screen built on BaseSearchActivity. The base class supplies the search flow,
 * while this subclass supplies a MaterialTabFragment for results, the query parameter, the
 * hot-word mode and its own history tag. The coupon help panel is hidden, and the input box shows
 * a material hint.
 */
package com.norvetra.coupon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.ui.BaseSearchActivity;
import com.zc.coupon.zc.MaterialTabFragment;

/**
 * 素材搜索
 * 
 *
 */
public class MaterialSearchActivity extends BaseSearchActivity {
	private TextView mEditText;
	private boolean isEdit = false;
	private MaterialTabFragment mMaterialTabFragment;
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.layout_find_coupon_help).setVisibility(View.GONE);
		EditText editText = (EditText) findViewById(R.id.edit_edit);
		editText.setHint(R.string.material_search_hint);
	}

	@Override
	public Fragment initFragment() {
		mMaterialTabFragment = new MaterialTabFragment();
		// Auto-load is turned off so the fragment does not fetch before a query exists. initData
		// is posted 200 ms later rather than called now, because the fragment has only just been
		// created.
		mMaterialTabFragment.setAutoLoad(false);
		mHandler.postDelayed(()->mMaterialTabFragment.initData(), 200);
		return mMaterialTabFragment;
	}

	@Override
	public LoadParam getLoadParam(String s) {
		LoadParam param = new LoadParam();
		// Spaces become underscores, so "red dress" is sent as "red_dress". A null s would throw
		// here.
		param.addParams(KEY_WORD, s.replaceAll(" ", "_"));
		return param;
	}

	@Override
	public void goToSearch(View view) {
		super.goToSearch(view);
	}

	@Override
	public void initHotWords(final boolean loadLight) {
		// Always passes false, whatever value the caller gives.
		super.initHotWords(false);
	}

	@Override
	public Fragment initGuideFragment() {
		return null;
	}

	@Override
	protected String getSearchHistoryTag() {
		// A tag of its own keeps this screen's search history apart from search screens that use
		// other tags.
		return "material_search";
	}

}
