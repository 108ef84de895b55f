/*
 * Adapts the shared search screen to rebate orders. It hides the coupon-help block, sets a rebate
 * hint, keeps its history under its own tag and shows results in a RebateFragment set up from the
 * intent's page and status extras.
 */
package com.norvetra.coupon.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.RebateFragment;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.ui.BaseSearchActivity;

/**
 * 返利--搜索页面
 */
public class RebateSearchActivity extends BaseSearchActivity {

    @Override
    public LoadParam getLoadParam(String word) {
        Log.i("ccc", "getLoadParam   " + word);
        LoadParam param = new LoadParam();
        // Spaces become underscores, so "red shoes" is sent as "red_shoes".
        param.addParams(BaseSearchActivity.KEY_WORD, word.replaceAll(" ", "_"));
        return param;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.layout_find_coupon_help).setVisibility(View.GONE);
        EditText editText = findViewById(R.id.edit_edit);
        editText.setHint(R.string.rebate_search_hint);
    }

    @Override
    public void initHotWords(boolean isUseMemoryCache) {
        // Always forwards false, whatever argument it receives.
        super.initHotWords(false);
    }

    @Override
    protected String getSearchHistoryTag() {
        return "rebate_history";
    }

    @Override
    public Fragment initFragment() {
        RebateFragment fragment = new RebateFragment();

        int index = getIntent().getIntExtra("selected_page", 0);
        // Falls back to page 0 and status -1 when the extras are absent, as happens when
        // RebateActivity sends only the page.
        int pos = getIntent().getIntExtra("selected_statue", -1);
        fragment.setCurPage(index);
        fragment.setCurStatue(pos);

        return fragment;
    }

    @Override
    public Fragment initGuideFragment() {
        return null;
    }
}
