/*
 * Forwards the "url" value from getEncoderData to OpenJDManager.open, then finishes at once
 * without setting a layout of its own.
 */
package com.norvetra.coupon.activity;

import android.os.Bundle;

import com.norvetra.coupon.logic.goods.OpenJDManager;
import com.my.ui.BaseActivity;

public class JdWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = getEncoderData("url");
        OpenJDManager.getInstance().open(this, uri);
        finish();
    }


}
