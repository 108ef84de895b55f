package com.norvetra.coupon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.fragment.DtkGoodsTabFragment;
import com.lf.controler.tools.download.helper.LoadParam;

import java.util.Set;

/**
 * Goods of one sub-category from the second goods source (opened by ClassificationFragment3 with
 * "word", "title", "fromwhere" and "subcid"). Same shape as GoodsActivity, with DtkGoodsTabFragment.
 */
public class DTKGoodsActivity extends BaseFragmentTitleActivity {
    private LoadParam mLoadParam;
    private DtkGoodsTabFragment mDtkGoodsTabFragment;
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every String extra becomes a request param; "fromwhere" is sent as "from_where".
        mLoadParam = new LoadParam();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                String value = extras.getString(key);
                if (value != null) {
                    mLoadParam.addParams(key.equals("fromwhere") ? "from_where" : key, value);
                }
            }
        }
    }

    @Override
    public String getTitleText() {
        String title = getEncoderData("title");
        return title == null ? "" : title;
    }

    @Override
    public Fragment getContentFragment() {
        // No platform is set, so the fragment opens its first (Taobao) tab.
        mDtkGoodsTabFragment = new DtkGoodsTabFragment();
        return mDtkGoodsTabFragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is searched once, on the first start only.
        if (!isInit) {
            mDtkGoodsTabFragment.goToSearch(mLoadParam);
            isInit = true;
        }
    }
}
