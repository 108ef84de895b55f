/*
 * Handles push-notification clicks through the UmengNotifyClickActivity base class. Both onCreate
 * overloads show the activity_push layout, and each message is passed on to the base onMessage.
 */
package com.norvetra.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;

import com.norvetra.coupon.R;
import com.umeng.message.UmengNotifyClickActivity;

public class PushActivity extends UmengNotifyClickActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_push);
    }

    /**
     * The overload above runs only for activities declared to persist across reboots; this one
     * covers ordinary launches.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);

        intent.getStringExtra("body");
    }
}
