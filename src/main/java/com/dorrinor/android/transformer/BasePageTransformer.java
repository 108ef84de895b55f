package com.dorrinor.android.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the gallery's page transformers; position is the page's offset from the centre in page
 * widths.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public abstract void transformPage(View page, float position);
}
