/*
 * Hosts the exchange form pages in a pager. start() packs an optional platform and value into the
 * launching intent. onCreate reads the platform to decide whether to build both ExchangeFragment
 * pages or just one, and each ExchangeFragment reads the value itself. The submit action reaches
 * the visible page through commitApply, and the options menu opens history or a help page.
 */
package com.my.ui.m;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.ui.TabActivity;
import com.my.ui.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends TabActivity{
    public final static String PLATFORM_ALIPAY="alipay";
    public final static String PLATFORM_WECHAT="wechat";
    /**
     * Extras are added only when they carry something. An empty platform omits "extra_platform",
     * so the screen opens with both pages. A value of 0 or less omits "extra_value", so the amount
     * field stays editable.
     */
    public static void start(Context context,String platform,int value) {
        Intent intent=new Intent();
        intent.setClass(context,ExchangeActivity.class);
        if(!TextUtils.isEmpty(platform)){
            intent.putExtra("extra_platform",platform);
        }
        if(value>0){
            intent.putExtra("extra_value",value);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_tab_1);
        List<Page> pageList=new ArrayList<>();
        String platform=getIntent().getStringExtra("extra_platform");
        //不设置平台，则为首页，显示两个平台
        if(TextUtils.isEmpty(platform)){
            // Each page gets its layout and a numeric type through fragment arguments: type 20
            // goes with the wechat layout and type 10 with the alipay layout. ExchangeFragment
            // uses type 10 to apply its stricter account check. The wechat page is added first, so
            // it is tab 0.
            Bundle bundleWechat=new Bundle();
            bundleWechat.putInt("layout",R.layout.base_layout_exchange_wechat);
            bundleWechat.putInt("type",20);
            ExchangeFragment exchangeFragmentWechat=new ExchangeFragment();
            exchangeFragmentWechat.setArguments(bundleWechat);
            pageList.add(new Page(getString(R.string.exchange_wechat),exchangeFragmentWechat));

            Bundle bundleAlipay=new Bundle();
            bundleAlipay.putInt("layout",R.layout.base_layout_exchange_alipay);
            bundleAlipay.putInt("type",10);
            ExchangeFragment exchangeFragAlipay=new ExchangeFragment();
            exchangeFragAlipay.setArguments(bundleAlipay);
            pageList.add(new Page(getString(R.string.exchange_alipay),exchangeFragAlipay));
        }else{
            // With a platform set, only the matching page is built and the tab bar is hidden. A
            // platform matching neither constant adds no page, yet still hides the tab bar.
            if(PLATFORM_ALIPAY.equals(platform)){
                Bundle bundleAlipay=new Bundle();
                bundleAlipay.putInt("layout",R.layout.base_layout_exchange_alipay);
                bundleAlipay.putInt("type",10);
                ExchangeFragment exchangeFragAlipay=new ExchangeFragment();
                exchangeFragAlipay.setArguments(bundleAlipay);
                pageList.add(new Page(getString(R.string.exchange_alipay),exchangeFragAlipay));
            }else if(PLATFORM_WECHAT.equals(platform)){
                Bundle bundleWechat=new Bundle();
                bundleWechat.putInt("layout",R.layout.base_layout_exchange_wechat);
                bundleWechat.putInt("type",20);
                ExchangeFragment exchangeFragmentWechat=new ExchangeFragment();
                exchangeFragmentWechat.setArguments(bundleWechat);
                pageList.add(new Page(getString(R.string.exchange_wechat),exchangeFragmentWechat));
            }
            View viewTab = findViewById(R.id.tabLayout);
            viewTab.setVisibility(View.GONE);
        }

        setupViewPager(pageList);
        FontHelper.applyFont(App.mContext,getTabLayout(),"app_font.ttf");
    }

    /**
     * Forwards the press to the fragment at the pager's current position. If that fragment is not
     * an ExchangeFragment, nothing happens.
     */
    public void commitApply(View view) {
        Fragment fragment=getFragment(getViewPager().getCurrentItem());
        if(fragment instanceof ExchangeFragment){
            ((ExchangeFragment)fragment).commitApply(view);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Icons are assigned by position, so the base_3 menu must hold at least three items in
        // this order; getItem throws for a missing index.
        getMenuInflater().inflate(R.menu.base_3,menu);
        menu.getItem(0).setIcon(com.my.m.R.drawable.timeline_light);
        menu.getItem(1).setIcon(com.my.m.R.drawable.service_light);
        menu.getItem(2).setIcon(com.my.m.R.drawable.questions_light);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.base1){
            // Exchange history opens only when UserLoginActivity.checkLogin returns true.
            // Otherwise the event falls through to super.
            if(UserLoginActivity.checkLogin(this,"exchangeHistory")){
                Intent intent=new Intent();
                intent.setClass(this,ExchangeListActivity.class);
                startActivity(intent);
                return  true;
            }
        }else if(item.getItemId()==R.id.base2){
            // The base2 item is consumed without any action.
            return  true;
        }else if(item.getItemId()==R.id.base3){
            // The help URL is the configured "host" value, or the org_url string when no host is
            // configured, followed by the exchange help path. The page opens in WebActivity with
            // an empty title.
            String url=Config.getConfig().getString("host",getString(R.string.org_url))+getString(com.norvetra.coupon.R.string.org_url_exchange_help);
            Intent intent=new Intent();
            intent.setClass(this,WebActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("title","");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
