/*
 * Hosts a ClassificationFragment3 as the content of a titled fragment activity, marks it as not
 * being tab content, and shows the title 分类.
 */
package com.norvetra.coupon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.fragment.ClassificationFragment3;

public class ClassificationActivity extends BaseFragmentTitleActivity {
    private ClassificationFragment3 mClassificationFragment3;


    @Override public Fragment getContentFragment() {
        // Each call creates a new fragment and overwrites the field with it.
        mClassificationFragment3 = new ClassificationFragment3();
        mClassificationFragment3.setIsTabContent(false);
        return mClassificationFragment3;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public String getTitleText() {
        return "分类";
    }
}
