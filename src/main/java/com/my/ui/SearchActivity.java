/*
 * Runs the goods search: no guide fragment, keywords sent under KEY_WORD with spaces replaced, and
 * history kept under its own tag.
 */
package com.my.ui;

import androidx.fragment.app.Fragment;

import com.lf.controler.tools.download.helper.LoadParam;
import com.norvetra.coupon.fragment.GoodsTabFragment;

/**
 * The goods search: results by platform in a GoodsTabFragment.
 */
public class SearchActivity extends BaseSearchActivity {

    @Override
    public Fragment initFragment() {
        return new GoodsTabFragment();
    }

    @Override
    public Fragment initGuideFragment() {
        return null;
    }

    @Override
    public LoadParam getLoadParam(String keyword) {
        LoadParam param = new LoadParam();
        // replaceAll reads " " as a pattern for one space, so "red shoes" becomes "red_shoes".
        param.addParams(KEY_WORD, keyword.replaceAll(" ", "_"));
        return param;
    }

    @Override
    protected String getSearchHistoryTag() {
        // This is only the key inside the shared history preferences file.
        return "search_history";
    }
}
