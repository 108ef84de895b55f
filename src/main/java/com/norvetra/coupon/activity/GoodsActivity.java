/*
 * Goods list screen that builds one LoadParam query from its launch Intent and hands it to a
 * GoodsTabFragment. onCreate runs init(), which copies the Intent extras or the data URI into the
 * query and adds adzone and position parameters. getContentFragment creates the fragment and
 * applies show_sort, show_platform and platform. The first onStart then starts the search. The
 * shared ReadCouponSize counters are reset on create and reported as statistics on destroy.
 */
package com.norvetra.coupon.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.GoodsTabFragment;
import com.norvetra.tool.ReadCouponSize;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.SearchActivity;

import java.net.URLDecoder;
import java.util.Set;

public class GoodsActivity extends BaseFragmentTitleActivity implements Toolbar.OnMenuItemClickListener {
    private LoadParam mLoadParam;
    GoodsTabFragment mGoodsTabFragment;
    /**
     * Limits goToSearch to the first onStart, so coming back from SearchActivity does not run the
     * query again.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);

        // -1 marks that no read position has been recorded. onDestroy reports only when the
        // maximum has risen above zero.
        ReadCouponSize.goodsReadSize=-1;
        ReadCouponSize.maxGoodsReadSize=-1;

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public String getTitleText() {
        // The title arrives URL-encoded, for example "a%20b" decodes to "a b". Any exception, such
        // as from a missing or malformed value, yields an empty title.
        try {
            String title = getEncoderData("title");
            return URLDecoder.decode(title, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.base) {
            Intent intent = new Intent();
            intent.setClass(GoodsActivity.this, SearchActivity.class);
            startActivity(intent);
        }
        // Returning false leaves the menu click unconsumed.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isInit) {
            // Relies on getContentFragment having set mGoodsTabFragment before this first onStart.
            mGoodsTabFragment.goToSearch(mLoadParam);
            isInit = true;
        }
    }

    @Override
    public androidx.fragment.app.Fragment getContentFragment() {
        mGoodsTabFragment = new GoodsTabFragment();
        // Only the exact string "false" hides the filter or the platform tabs. A missing value or
        // any other value keeps them.
        if (getEncoderData("show_sort") != null && getEncoderData("show_sort").equals("false")) {
            mGoodsTabFragment.hideFilter();
        }
        if (getEncoderData("show_platform") != null && getEncoderData("show_platform").equals("false")) {
            mGoodsTabFragment.hidePlatform();
        }
        String platform = getEncoderData("platform");
        // A missing or empty platform falls back to a fixed default tab key.
        if (TextUtils.isEmpty(platform)) {
            mGoodsTabFragment.setCurTab("taobao");
        } else {
            mGoodsTabFragment.setCurTab(platform);
        }
        return mGoodsTabFragment;
    }

    private void init() {
        // Builds the query once per instance; the null check keeps a repeat call from adding the
        // parameters again.
        if (mLoadParam == null) {
            mLoadParam = new LoadParam();
            setParams(getIntent());

            String fromwhere=getIntent().getStringExtra("fromwhere");
            // Launches that come from clipboard search also request goods without coupons.
            if (fromwhere != null&&fromwhere.equals(getString(R.string.statistics_clipboard_search))) {
                mLoadParam.addParams("has_coupon", "false");
            }

            // from_where is preferred, falling back to fromwhere when it is null or empty.
            // "classification" then adds the classify pid and "clipboard_search" adds none. Any
            // other value adds the entry pid, and a value that is still null adds none.
            String adzoneId = getEncoderData("from_where");
            if (adzoneId == null||adzoneId.length()==0){
                adzoneId = getEncoderData("fromwhere");

            }
            if (adzoneId != null) {
                if (adzoneId.equals("classification")) {
                    mLoadParam.addParams("adzone_id", getString(R.string.ali_pid_classify));
                }else if(!adzoneId.equals("clipboard_search")) {
                    mLoadParam.addParams("adzone_id", getString(R.string.ali_pid_entry));
                }
            }

            // The position defaults to the position_search string when it is absent or empty.
            String pos = getEncoderData(getString(R.string.position_name));
            if (TextUtils.isEmpty(pos)) {
                mLoadParam.addParams(getString(R.string.position_name), getString(R.string.position_search));
            } else {
                mLoadParam.addParams(getString(R.string.position_name), pos);
            }
        }


    }

    private void setParams(Intent intent) {
        // Without a data URI, every string extra is copied, with fromwhere renamed to from_where.
        // Bundle.getString returns null for non-string extras, so those are skipped. With a URI,
        // the URI alone supplies the parameters.
        if (null == getIntent().getData()) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                Set<String> keys = extras.keySet();
                String value;
                for (String key : keys) {
                    value = extras.getString(key);
                    if (value != null) {
                        if (key.equals("fromwhere")) {
                            mLoadParam.addParams("from_where", value);
                        } else {
                            mLoadParam.addParams(key, value);
                        }
                    }
                }
            }
        } else {
            mLoadParam.addParams(getIntent().getData());
        }
    }

    @Override
    protected void onDestroy() {
        // Labels take the form goods-<from>-<count>. For example, source home with 12 read gives
        // goods-home-12.
        if (ReadCouponSize.maxGoodsReadSize>0) {
            DataCollect.getInstance(GoodsActivity.this).addEvent(GoodsActivity.this, getString(R.string.statistics_coupon_read_position), "goods-" + ReadCouponSize.goodsFromWhere + "-" + ReadCouponSize.goodsReadSize);
            DataCollect.getInstance(GoodsActivity.this).addEvent(GoodsActivity.this, getString(R.string.statistics_coupon_maxread_position), "goods-" + ReadCouponSize.goodsFromWhere + "-" + ReadCouponSize.maxGoodsReadSize);
        }
        super.onDestroy();
    }
}
