/*
 * Two conditions gate leaving: the timer started in onCreate must have set mTimePassed, and the
 * pending set must be empty. Both paths call tryGoNext, and goToNext runs at most once. Subclasses
 * set the target, the guide and the timing through the setters. The guide is shown when the guide
 * version stored in preferences differs from the app version.
 */
package com.lf.view.tools.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.lf.controler.tools.SoftwareData;

import java.util.HashSet;

/**
 * A splash gate: it goes on to the next screen once the shortest display time has passed and every
 * registered progress name is done. A pending name never times out. The first start of a version
 * goes through the guide class, which then continues to the next screen.
 */
public class BaseWelcomeActivity extends AppCompatActivity {
    public static final String EXTRA_GOTO_CLASS = "goto_class";

    private int mShortTime = 2000;
    private String mGoToClass;
    private Bundle mGoToExtras;
    private String mGuideClass;
    private final HashSet<String> mPending = new HashSet<>();
    private final HashSet<String> mDone = new HashSet<>();
    private boolean mTimePassed;
    private boolean mGone;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer is posted one message later, so a setShortTime call in a subclass's onCreate
        // after super still takes effect.
        mHandler.post(() -> mHandler.postDelayed(() -> {
            mTimePassed = true;
            tryGoNext();
        }, mShortTime));
    }

    public void setShortTime(int millis) {
        mShortTime = millis;
    }

    public void setGoToClass(String className, Bundle extras) {
        mGoToClass = className;
        mGoToExtras = extras;
    }

    public void setGuideClass(String className) {
        mGuideClass = className;
    }

    /**
     * A name already reported done is not added again, so a done call that arrives before its add
     * doesn't block.
     */
    public void addLoadProgressName(String name) {
        if (!mDone.contains(name)) {
            mPending.add(name);
        }
    }

    /**
     * Only a pending name counts; unknown or repeated names are ignored.
     */
    public void loadProgressDone(String name) {
        if (mPending.remove(name)) {
            mDone.add(name);
            tryGoNext();
        }
    }

    private void tryGoNext() {
        // Needs both the timer and an empty pending set; a finishing activity doesn't navigate.
        if (mTimePassed && mPending.isEmpty() && !isFinishing()) {
            goToNext();
        }
    }

    public void goToNext() {
        // Guards against a second start, for example when goToNext is called directly and then the
        // timer fires.
        if (mGone) {
            return;
        }
        mGone = true;
        SharedPreferences sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        String version = SoftwareData.getAppliactionVersion(this);
        Intent intent = new Intent();
        // The version is saved with commit before the guide starts, so the guide shows once per
        // app version; the real target travels in EXTRA_GOTO_CLASS.
        if (!TextUtils.isEmpty(mGuideClass) && !version.equals(sp.getString("guide_version", ""))) {
            sp.edit().putString("guide_version", version).commit();
            intent.setClassName(this, mGuideClass);
            intent.putExtra(EXTRA_GOTO_CLASS, mGoToClass);
        } else {
            intent.setClassName(this, mGoToClass);
        }
        // The extras go to whichever screen starts, so the guide receives them too and hands them
        // on.
        if (mGoToExtras != null) {
            intent.putExtras(mGoToExtras);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timer so it can't run tryGoNext after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
