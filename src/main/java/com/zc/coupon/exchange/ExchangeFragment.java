/*
 * Hosts the exchange screen as a tab pager whose only page is the Alipay exchange fragment. The
 * view is inflated in onCreateView, and the page list is built in onActivityCreated and handed to
 * setupViewPager.
 */
package com.zc.coupon.exchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.exchange.tool.TabFragment;
import com.my.app.R;
import com.zc.coupon.ZcAliPayExchangeFragment;

import java.util.ArrayList;
import java.util.List;

public class ExchangeFragment extends TabFragment {

    private LoadParam mLoadParam = new LoadParam();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root takes no layout params from the
        // container.
        return inflater.inflate(R.layout.exchange_fragment_tab_1, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tabs are built here rather than in onCreateView, so setupViewPager runs only after the
        // fragment's view exists.
        initTab();
    }

    private void initTab() {
        List<Page> list = new ArrayList<>();
        ZcAliPayExchangeFragment zcAliPayExchangeFragment = new ZcAliPayExchangeFragment();
        list.add(new Page(getString(R.string.exchange_alipay), zcAliPayExchangeFragment));
        setupViewPager(list);
    }
}
