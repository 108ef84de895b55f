package com.briroza.findplug;

import androidx.appcompat.app.AppCompatActivity;

import com.lf.tools.datacollect.DataCollect;

/**
 * Base of the plug's screens; counts their page visits like the app's BaseActivity.
 */
public class PlugBaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        DataCollect.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataCollect.getInstance(this).onPause(this);
    }
}
