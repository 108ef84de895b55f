/*
 * Public handlers, each taking a View, that open one account screen apiece (phone binding or
 * change, payout account binding, authorisation and cancellation) without extras. The (View)
 * signature is the form that a layout's onClick attribute calls.
 */
package com.my.ui;

import android.content.Intent;
import android.view.View;

import com.norvetra.coupon.activity.BindPhoneActivity;
import com.norvetra.coupon.activity.CancellationActivity;
import com.zc.coupon.UserInfoActivity;

/**
 * The logged-in user's account screen, which is the app's UserInfoActivity, with the rows that
 * open the account's own screens.
 */
public class UserAccountActivity extends UserInfoActivity {

    public void bindPhone(View view) {
        startActivity(new Intent(this, BindPhoneActivity.class));
    }

    public void changePhone(View view) {
        startActivity(new Intent(this, ChangePhoneActivity.class));
    }

    public void bindAlipay(View view) {
        startActivity(new Intent(this, BindAliPayNumActivity.class));
    }

    public void bindWxNum(View view) {
        startActivity(new Intent(this, BindWxNumActivity.class));
    }

    public void authorize(View view) {
        startActivity(new Intent(this, UserAuthorizeActivity.class));
    }

    public void cancellation(View view) {
        startActivity(new Intent(this, CancellationActivity.class));
    }
}
