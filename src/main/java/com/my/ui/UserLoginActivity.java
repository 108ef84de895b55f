/*
 * Collects the phone number and the code sent to it. The code button calls getVer, which checks
 * the number and asks the verification loader for a code. The loader's broadcast then starts a
 * 60-second countdown, or re-enables the button on failure. The login button calls attemptLogin,
 * which checks both fields and asks UserManager to log in. The login broadcast is handled only
 * while that request is pending. On success, afterLogin may bind a platform account from the
 * "data" extra, opens the profile screen when the user has no name, and finishes with RESULT_OK.
 */
package com.my.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.my.m.user.VerficationLoader;

/**
 * Login with the phone number and a code sent to it. A "data" extra may hold (as JSON) a WeChat
 * user authorised before, who is bound to the account once logged in. A new account is then asked
 * for its profile.
 */
public class UserLoginActivity extends BaseTitleActivity {
    private static final int RESEND_SECONDS = 60;

    private EditText mPhoneView;
    private EditText mCodeView;
    private Button mCodeButton;
    private Button mLoginButton;
    private VerficationLoader mVerficationLoader;
    /**
     * True from a login request until its broadcast arrives, so login broadcasts that this screen
     * did not request are ignored.
     */
    private boolean mLoggingIn;
    private int mSeconds;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the count, decrements it and reschedules itself 1 s later, so 60 is
            // shown first and 1 last. At 0 the button is re-enabled and its text restored, about
            // 60 s after the code was sent.
            if (mSeconds > 0) {
                mCodeButton.setText(getString(R.string.base_login_resend, mSeconds));
                mSeconds--;
                mHandler.postDelayed(this, 1000);
            } else {
                mCodeButton.setEnabled(true);
                mCodeButton.setText(R.string.base_login_get_code);
            }
        }
    };

    /**
     * True when someone is logged in; otherwise opens the login and returns false.
     */
    public static boolean checkLogin(Context context, String from) {
        // Delegates to UserLoginActivityWx.checkLogin and returns its result.
        return UserLoginActivityWx.checkLogin(context, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_login);
        mPhoneView = (EditText) findViewById(R.id.phone_edit);
        mCodeView = (EditText) findViewById(R.id.ver_edit);
        mCodeButton = (Button) findViewById(R.id.get_ver_button);
        mLoginButton = (Button) findViewById(R.id.sign_in_button);
        mCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVer(v);
            }
        });
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin(v);
            }
        });
        // Built with App.mContext rather than this activity.
        mVerficationLoader = new VerficationLoader(App.mContext);
        IntentFilter filter = new IntentFilter();
        // One receiver hears both actions, and onReceive tells them apart by action.
        filter.addAction(mVerficationLoader.getAction());
        filter.addAction(UserManager.getInstance().getLoginAction());
        registerReceiver(mReceiver, filter);
    }

    public void getVer(View view) {
        String phone = mPhoneView.getText().toString().trim();
        // Any trimmed length other than 11 is refused with an error on the field and no request.
        if (phone.length() != 11) {
            mPhoneView.setError(getString(R.string.base_login_phone_error));
            mPhoneView.requestFocus();
            return;
        }
        // A tap while a request is still running is ignored; otherwise the button stays disabled
        // until the loader's broadcast.
        if (mVerficationLoader.getLoadingStaus() == NetLoader.EnumLoadingStatus.Loading) {
            return;
        }
        mCodeButton.setEnabled(false);
        mVerficationLoader.getVerfication(phone);
    }

    public void attemptLogin(View view) {
        String phone = mPhoneView.getText().toString().trim();
        String code = mCodeView.getText().toString().trim();
        if (phone.length() != 11) {
            mPhoneView.setError(getString(R.string.base_login_phone_error));
            mPhoneView.requestFocus();
            return;
        }
        // The code must be exactly 4 characters after trimming.
        if (code.length() != 4) {
            mCodeView.setError(getString(R.string.base_login_code_error));
            mCodeView.requestFocus();
            return;
        }
        mLoggingIn = true;
        // The button is re-enabled only by a failure broadcast; on success the screen finishes
        // instead.
        mLoginButton.setEnabled(false);
        UserManager.getInstance().loginByPhone(phone, code);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both broadcasts carry the result under "baseloader_status" and an optional
            // "message"; a missing status counts as failure.
            boolean ok = intent.getBooleanExtra("baseloader_status", false);
            String message = intent.getStringExtra("message");
            if (mVerficationLoader.getAction().equals(intent.getAction())) {
                if (ok) {
                    Toast.makeText(UserLoginActivity.this, R.string.base_login_code_sent, Toast.LENGTH_SHORT).show();
                    mSeconds = RESEND_SECONDS;
                    mHandler.post(mCountDown);
                } else {
                    // On failure the loader's message is shown and a new code can be requested at
                    // once.
                    Toast.makeText(UserLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    mCodeButton.setEnabled(true);
                }
            } else if (mLoggingIn && UserManager.getInstance().getLoginAction().equals(intent.getAction())) {
                mLoggingIn = false;
                if (ok) {
                    afterLogin();
                } else {
                    mLoginButton.setEnabled(true);
                    // An empty message falls back to the generic failure string.
                    Toast.makeText(UserLoginActivity.this, TextUtils.isEmpty(message)
                            ? getString(R.string.base_login_failed) : message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void afterLogin() {
        User user = UserManager.getInstance().getUser();
        String data = getIntent().getStringExtra("data");
        // The platform account from the extra is bound only when the logged-in account has none
        // yet and the extra's parsed User has a non-empty id.
        if (!TextUtils.isEmpty(data) && TextUtils.isEmpty(user.getWechat())) {
            User platformUser = new Gson().fromJson(data, User.class);
            if (platformUser != null && !TextUtils.isEmpty(platformUser.getWechat())) {
                UserManager.getInstance().bindWechat(platformUser.getWechat(), platformUser.getUnionid(),
                        platformUser.getName(), true);
            }
        }
        // A user without a name is sent to the profile screen, and this screen still returns
        // RESULT_OK.
        if (TextUtils.isEmpty(user.getName())) {
            startActivity(new Intent(this, UserLoginActivity2.class));
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; removing the callbacks stops the countdown from
        // touching the button after destruction.
        unregisterReceiver(mReceiver);
        mHandler.removeCallbacks(mCountDown);
    }
}
