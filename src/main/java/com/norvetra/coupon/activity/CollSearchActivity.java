/*
 * Sets up a search screen for collected goods on top of BaseSearchActivity and shows the results
 * in a SelectGoodsFragment. The fragment reports its data back through a listener, and that
 * listener shows the edit toggle only when there are items. Tapping the toggle flips an edit mode,
 * which is then pushed down to the fragment. Each search request carries a fixed type and the
 * keyword with its spaces turned into underscores.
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

public class CollSearchActivity extends BaseSearchActivity
{
    private SelectGoodsFragment mSelectGoodsFragment;
    private TextView mEditText;
    /**
     * Edit mode starts off and is flipped only by refreshEdit.
     */
    private boolean isEdit = false;
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        findViewById(R.id.layout_find_coupon_help).setVisibility(View.GONE);
        EditText searchEditText = (EditText) findViewById(R.id.edit_edit);
        searchEditText.setHint(R.string.coll_search_hint);
        mEditText = (TextView) findViewById(R.id.tv_edit);
        mEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshEdit();
            }
        });
        // mSelectGoodsFragment is assigned only in initFragment, so that must already have run by
        // this point, or this line throws a NullPointerException.
        mSelectGoodsFragment.setmGetDataListener(new SelectGoodsFragment.GetDataListener()
        {
            @Override
            public void onGetData(ArrayList data)
            {
                try
                {
                    // A null or empty list hides the edit toggle, and any non-empty list shows it.
                    if ((data != null) && (data.size() > 0))
                    {
                        mEditText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mEditText.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    @Override
    public Fragment initFragment()
    {
        mSelectGoodsFragment = new SelectGoodsFragment();
        return mSelectGoodsFragment;
    }

    @Override
    public Fragment initGuideFragment()
    {
        return null;
    }

    @Override
    public LoadParam getLoadParam(String key)
    {
        LoadParam params = new LoadParam();
        params.addParams("type", "10");
        // Every space becomes an underscore, so "red shoes" is sent as "red_shoes"; a null key
        // would throw here.
        params.addParams(KEY_WORD, key.replaceAll(" ", "_"));
        return params;
    }

    /**
     * Each call flips isEdit, sets the toggle's label and colour to match the new state, and then
     * passes that state to the fragment, so the label and the fragment stay in step. For example,
     * going from false to true shows activity_coll_edit_des2 in the main colour.
     */
    public void refreshEdit()
    {
        if (isEdit)
        {
            isEdit = false;
            mEditText.setText(getString(R.string.activity_coll_edit_des));
            mEditText.setTextColor(getResources().getColor(R.color.module_1_text_1));
        }
        else
        {
            isEdit = true;
            mEditText.setText(getString(R.string.activity_coll_edit_des2));
            mEditText.setTextColor(getResources().getColor(R.color.main));
        }
        mSelectGoodsFragment.edit(isEdit);
    }

    @Override
    public void initHotWords(boolean next)
    {
        // Ignores the caller's argument and always passes false to the base class.
        super.initHotWords(false);
    }

    @Override
    protected String getSearchHistoryTag()
    {
        // Tag under which the base class keeps this screen's search history.
        return "coll_history";
    }
}
