/*
 * Places CollectionListFragment in the content container of the shared title layout. It then hands
 * the fragment an empty LoadParam, so the list loads with no extra query parameters.
 */
package com.my.ui.m;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.my.app.R;
import com.my.ui.BaseActivity;

public class CollectionListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity_title);
        CollectionListFragment fragment = new CollectionListFragment();
        getSupportFragmentManager().beginTransaction().replace(com.my.m.R.id.content, fragment).commit();
        fragment.setLoadParam(new LoadParam());
    }
}
