/*
 * Lists the user's browsed-goods history in a SelectGoodsFragment and switches the list's edit
 * mode from a title button. getContentFragment creates the fragment and stores it in
 * mSelectGoodsFragment, which the delayed first load and refreshEdit both use, so it has to run
 * before either of them. The fragment and its loads both use type "20". The search icon opens
 * FootprintSearchActivity.
 */
package com.norvetra.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.SelectGoodsFragment;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.ui.BaseActivity;

import java.util.ArrayList;

public class FootprintActivity extends BaseActivity {
    private SelectGoodsFragment mSelectGoodsFragment;
    private TextView mEditText;
    private boolean isEdit = false;
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coll);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.activity_title_footprint));
        // getContentFragment assigns mSelectGoodsFragment here; commit() is asynchronous, so the
        // first load below is posted 100 ms later to let the transaction run first.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, getContentFragment()).commit();
        // 获取数据
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadParam loadParam=new LoadParam();
                loadParam.addParams("type","20");
                mSelectGoodsFragment.goToLoad(loadParam);
            }
        },100);
        // 编辑
        mEditText = (TextView) findViewById(R.id.tv_edit);
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshEdit();
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FootprintActivity.this, FootprintSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Flips isEdit, swaps the button text and color, and passes the new state to the fragment;
     * calling it twice returns to the starting state.
     */
    public void refreshEdit() {
        if (isEdit) {
            isEdit = false;
            mEditText.setText(getString(R.string.activity_coll_edit_des));
            mEditText.setTextColor(getResources().getColor(R.color.module_1_text_1));
        } else {
            isEdit = true;
            mEditText.setText(getString(R.string.activity_coll_edit_des2));
            mEditText.setTextColor(getResources().getColor(R.color.main));
        }
        mSelectGoodsFragment.edit(isEdit);
    }

    @Override
    public ArrayList<String> getImageList(GoodsBean goodsBean) {
        ArrayList<String> resultList = new ArrayList<>();
        resultList.add(goodsBean.getGoods_image());
        String[] smallImageList=goodsBean.getSmall_images();
        if(smallImageList!=null&&smallImageList.length>0){
            for(String small:smallImageList){
                resultList.add(small);
            }
        }
        return resultList;
    }

    public Fragment getContentFragment(){
        mSelectGoodsFragment = new SelectGoodsFragment();
        // Type "20" matches the type sent with the load in onCreate.
        mSelectGoodsFragment.setmType("20");
        return mSelectGoodsFragment;
    }
}
