package com.my.ui;

import android.text.TextUtils;

import androidx.annotation.LayoutRes;

/**
 * A screen with a toolbar title and an up arrow (BaseActivity installs the toolbar); an optional
 * "title" extra gives the title.
 */
public class BaseTitleActivity extends BaseActivity {

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
