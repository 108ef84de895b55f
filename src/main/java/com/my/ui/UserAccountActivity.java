package com.my.ui;

import com.zc.coupon.UserInfoActivity;

/**
 * The logged-in user's account screen, which is the app's UserInfoActivity.
 */
public class UserAccountActivity extends UserInfoActivity {
}
