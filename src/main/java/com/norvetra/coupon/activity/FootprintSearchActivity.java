/*
 * Search screen over the browsing history, built on BaseSearchActivity, which takes the result
 * fragment from initFragment and each query's parameters from getLoadParam. The edit button
 * toggles the fragment's edit mode just as in FootprintActivity. It is shown only when the last
 * load returned at least one item. Hot words are always requested with false, and search history
 * is kept under its own tag.
 */
package com.norvetra.coupon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.SelectGoodsFragment;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.ui.BaseSearchActivity;

import java.util.ArrayList;

public class FootprintSearchActivity extends BaseSearchActivity {
    private SelectGoodsFragment mSelectGoodsFragment;
    private TextView mEditText;
    private boolean isEdit = false;
    Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.layout_find_coupon_help).setVisibility(View.GONE);
        EditText editText=(EditText)findViewById(R.id.edit_edit);
        editText.setHint(R.string.coll_search_hint);
        // 编辑
        mEditText = (TextView) findViewById(R.id.tv_edit);
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshEdit();
            }
        });
        // mSelectGoodsFragment must already have been assigned by initFragment when this line
        // runs, or the call throws a NullPointerException.
        mSelectGoodsFragment.setmGetDataListener(new SelectGoodsFragment.GetDataListener() {
            @Override
            public void onGetData(ArrayList list) {
                try {
                    // A null or empty result hides the edit button, so edit mode is only offered
                    // when there are items.
                    if (list != null && list.size() > 0) {
                        mEditText.setVisibility(View.VISIBLE);
                    }else{
                        mEditText.setVisibility(View.GONE);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    public Fragment initFragment() {
        mSelectGoodsFragment = new SelectGoodsFragment();
        mSelectGoodsFragment.setmType("20");
        return mSelectGoodsFragment;
    }

    @Override
    public Fragment initGuideFragment() {
        // No guide fragment is supplied for this screen.
        return null;
    }

    @Override
    public LoadParam getLoadParam(String key) {
        LoadParam loadParam = new LoadParam();
        loadParam.addParams("type", "20");
        // Spaces in the query become underscores, e.g. "red shoe" is sent as "red_shoe", together
        // with type "20".
        loadParam.addParams(KEY_WORD, key.replaceAll(" ", "_"));
        return loadParam;
    }

    /**
     * Same toggle as in FootprintActivity: flips isEdit, updates the button text and color, and
     * forwards the state to the fragment.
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
    public void initHotWords(boolean hasQuery) {
        // Ignores hasQuery and always passes false to the base implementation.
        super.initHotWords(false);
    }

    @Override
    protected String getSearchHistoryTag() {
        // This tag keeps this screen's stored search history under its own key.
        return "foot_history";
    }
}
