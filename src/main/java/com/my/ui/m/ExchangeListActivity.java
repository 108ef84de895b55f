/*
 * Shows the exchange history list. ExchangeListFragment, a paged list fragment, is placed in the
 * content container of the title layout and given an empty LoadParam, so no extra query parameters
 * are sent.
 */
package com.my.ui.m;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.exchange.Exchange;
import com.my.ui.BaseActivity;

public class ExchangeListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity_title);
        SimpleFenYeFragment3<Exchange> fragment=new ExchangeListFragment();
        getSupportFragmentManager().beginTransaction().replace(com.my.m.R.id.content,fragment).commit();
        fragment.setLoadParam(new LoadParam());
    }
}
