/*
 * A TaobaoWebActivity subclass that adds no behavior: its only override, the PersistableBundle
 * form of onCreate, just calls super.
 */
package com.norvetra.coupon.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;

public class CodeWebActivity extends TaobaoWebActivity{
    @Override public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
