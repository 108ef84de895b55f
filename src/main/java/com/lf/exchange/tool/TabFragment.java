package com.lf.exchange.tool;

/**
 * The exchange module's tab host: the same fragment as com.my.ui.TabFragment (pages, setupViewPager).
 */
public class TabFragment extends com.my.ui.TabFragment {
}
