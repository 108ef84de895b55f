/*
 * Hosts four material list tabs in a pager and passes search keywords to them. initData builds the
 * four list fragments and four LoadParam objects once, matched by index, with type values 1, 6, 2
 * and 4 going to the tabs in order, and hands both lists to setupViewPager. goToSearch writes the
 * keyword into every tab's params but reloads only the tab on screen. Each tab switch is logged
 * with its index.
 */
package com.zc.coupon.zc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.TabListFragment;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.BaseSearchActivity;
import com.my.ui.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabFragment extends TabListFragment implements BaseSearchActivity.LoadInterface{


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_material,null);
    }




    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The page index is logged as a string, for example "2" for the third tab.
        DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.app.R.string.zc_material_tab), ""+position);
    }

    @Override
    public void goToSearch(LoadParam loadParam) {
        // The keyword is written into every tab's params, so tabs not on screen also use it when
        // they next load.
        for(LoadParam l: getmLoadParams()){
            l.addParams(BaseSearchActivity.KEY_WORD,(String) loadParam.getParams().get(BaseSearchActivity.KEY_WORD));
        }

        // The shown tab's list reloads, with that tab's params.
        mLabelMaterialFragment = (LabelMaterialFragment) getFragment(getmCurPosition());
        mLabelMaterialFragment.goToLoad(getmLoadParams().get(getmCurPosition()));

    }

    private boolean isInit = false;
    private LabelMaterialFragment mLabelMaterialFragment;
    /**
     * Copied into each child fragment when initData builds it, so later changes have no effect on
     * fragments already created.
     */
    private boolean isAutoLoad = true;

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Must be called before the first initData to matter, since initData reads this flag only
     * while creating the fragments.
     */
    public void setAutoLoad(boolean isAutoLoad){
        this.isAutoLoad = isAutoLoad;
    }

    public void initData(){
        // isInit makes repeated initData calls do nothing, so pages and params are built only once
        // per fragment instance.
        if(!isInit) {
            isInit = true;

            List<TabFragment.Page> pages = new ArrayList<TabFragment.Page>();

            MaterialListFragment mTextListFragment = new MaterialListFragment();
            mTextListFragment.setNeedAutoLoad(isAutoLoad);

            MaterialXBFragment mTextXBFragment = new MaterialXBFragment();
            mTextXBFragment.setNeedAutoLoad(isAutoLoad);

            MaterialImageListFragment mImageListFragment = new MaterialImageListFragment();
            mImageListFragment.setNeedAutoLoad(isAutoLoad);

            MaterialWebListFragment mWebListFragment = new MaterialWebListFragment();
            mWebListFragment.setNeedAutoLoad(isAutoLoad);

            // Search reloads go through the shown tab's fragment, first this one.
            mLabelMaterialFragment = mTextListFragment;
            pages.add(new TabFragment.Page("特价爆款",mTextListFragment));
            pages.add(new TabFragment.Page("种草线报",mTextXBFragment));
            pages.add(new TabFragment.Page("每日晒图",mImageListFragment));
            pages.add(new TabFragment.Page("营销文章",mWebListFragment));

            // This list is matched to pages by index: type 1 for the first tab, 6 for the second,
            // 2 for the image tab and 4 for the article tab.
            List<LoadParam> loadParams = new ArrayList<LoadParam>();
            LoadParam loadParam1 = new LoadParam();
            loadParam1.addParams("type", "1");
            loadParams.add(loadParam1);

            LoadParam loadParam16 = new LoadParam();
            loadParam16.addParams("type", "6");
            loadParams.add(loadParam16);

            LoadParam loadParam2 = new LoadParam();
            loadParam2.addParams("type", "2");
            loadParams.add(loadParam2);

            LoadParam loadParam3 = new LoadParam();
            loadParam3.addParams("type", "4");
            loadParams.add(loadParam3);

            setupViewPager(pages, loadParams);

            // 固定宽度的标签模式
            getTabLayout().setTabMode(TabLayout.MODE_FIXED);

        }
    }
}
