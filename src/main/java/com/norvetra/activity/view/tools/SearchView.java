/*
 * A toolbar icon built on ToolbarIconView with the search_light drawable. A tap starts
 * MaterialSearchActivity from the view's own context.
 */
package com.norvetra.activity.view.tools;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.MaterialSearchActivity;

/**
 * The toolbar's search icon; a tap opens the material search.
 */
public class SearchView extends ToolbarIconView {

    public SearchView(Context context) {
        // Passes null attrs to the two-argument constructor, so the click listener is set in one
        // place.
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.search_light);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with the view's context, which is the one the view was inflated or
                // created with.
                getContext().startActivity(new Intent(getContext(), MaterialSearchActivity.class));
            }
        });
    }
}
