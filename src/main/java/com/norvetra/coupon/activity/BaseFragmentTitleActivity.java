package com.norvetra.coupon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.my.ui.BaseTitleActivity;

public abstract class BaseFragmentTitleActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_fragment_title);
        getSupportActionBar().setTitle(getTitleText());
        // Puts a new fragment in on each onCreate, in place of one restored after recreation, so
        // the fields that getContentFragment sets stay valid; subclasses swap screens by replacing
        // inside R.id.layout_content.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, getContentFragment()).commit();
    }

    public abstract String getTitleText();

    public abstract Fragment getContentFragment();
}
