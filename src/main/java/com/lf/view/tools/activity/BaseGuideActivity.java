package com.lf.view.tools.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lf.base.R;

/**
 * The first-run guide: one page, whose button continues to the screen that the welcome was going
 * to, with the same extras.
 */
public class BaseGuideActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(v -> {
            Intent intent = new Intent(getIntent());
            intent.setClassName(this, getIntent().getStringExtra(BaseWelcomeActivity.EXTRA_GOTO_CLASS));
            startActivity(intent);
            finish();
        });
    }
}
