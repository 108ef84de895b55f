/*
 * Search screen for team members: it hides the coupon help layout, sets a team search hint, and
 * hosts a TeamMembersFragment marked as opened from "search", starting on the page index passed in
 * the "selected_page" extra (default 0).
 */
package com.norvetra.coupon.activity.team;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.ui.BaseSearchActivity;

public class TeamMembersSearchActivity extends BaseSearchActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.layout_find_coupon_help).setVisibility(View.GONE);
        ((EditText)findViewById(R.id.edit_edit)).setHint(R.string.team_search_hint);
    }

    @Override
    public Fragment initFragment() {
        TeamMembersFragment fragment = new TeamMembersFragment();
        fragment.setFrom("search");
        fragment.setCurPage(getIntent().getIntExtra("selected_page",0));
        return fragment;
    }

    @Override
    public LoadParam getLoadParam(String key) {
        LoadParam loadParam = new LoadParam();
        // Spaces in the typed key become underscores under KEY_WORD, so "ab cd" is sent as
        // "ab_cd".
        loadParam.addParams(KEY_WORD, key.replaceAll(" ", "_"));
        return loadParam;
    }

    @Override
    public void initHotWords(boolean fromCache) {
        // Always passes false, whatever fromCache the caller gave.
        super.initHotWords(false);
    }

    @Override
    protected String getSearchHistoryTag() {
        // Keeps this screen's search history apart from other searches.
        return "team_member_history";
    }

    @Override
    public Fragment initGuideFragment() {
        return null;
    }
}
