/*
 * Push-notification click activity that shows the web layout. When a message arrives through the
 * parent's onMessage callback, it logs the message's "body" extra.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.my.m.R;
import com.umeng.message.UmengNotifyClickActivity;

public class TestPushActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);
        Log.i("ccc", "TestPushActivity  onCreate");
    }

    @Override
    public void onMessage(Intent intent) {
        // Calls the parent's handler before reading the extra.
        super.onMessage(intent);

        String body = intent.getStringExtra("body");
        Log.i("ccc", "TestPushActivity  onMessage");
        Log.i("ccc", "TestPushActivity  onMessage  " + body);
    }
}
