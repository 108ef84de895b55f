/*
 * A toolbar icon built on ToolbarIconView with the base_settings_light drawable. A tap starts
 * FunctionSettingActivity from the view's own context.
 */
package com.norvetra.activity.view.tools;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.FunctionSettingActivity;

/**
 * The toolbar's settings icon on the "me" page; a tap opens the function settings.
 */
public class SettingsView extends ToolbarIconView {

    public SettingsView(Context context) {
        // Delegates with null attrs so both constructors share the icon and the click listener.
        this(context, null);
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.base_settings_light);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the view's own context to start the settings screen.
                getContext().startActivity(new Intent(getContext(), FunctionSettingActivity.class));
            }
        });
    }
}
