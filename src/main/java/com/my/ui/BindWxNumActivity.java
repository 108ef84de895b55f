/*
 * Lets the user enter a WeChat account, validates it, and asks UserManager to bind it, or removes
 * an existing binding. attemptLogin stores the input in the phone field, shows the button's
 * in-progress state and posts mRegistRunnable after a delay. Bind and unbind results arrive as
 * broadcasts to mReceiver, which is registered in onCreate and unregistered in onDestroy. The
 * receiver shows a toast and finishes the activity on success.
 */
package com.my.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.norvetra.coupon.R;
import com.norvetra.tool.RegularMatchTool;
import com.lf.app.App;
import com.lf.view.tools.WaitDialog;
import com.my.m.user.UserManager;

public class BindWxNumActivity extends BaseTitleActivity {
	private EditText mPhoneView;
	/**
	 * Assigned only in attemptLogin and read by mRegistRunnable, so the request sends the value
	 * from the last accepted tap.
	 */
	String phone;
	private boolean isOldPhone = true;
	private Handler mHandler = new Handler(Looper.myLooper());
	/**
	 * Reads phone when it runs, not when it is posted. The progress-50 check in attemptLogin keeps
	 * phone from being overwritten while a request is pending.
	 */
	private Runnable mRegistRunnable = new Runnable() {
		@Override
		public void run() {
			UserManager.getInstance().bindWechatNum(phone, true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_wx_num);
		mPhoneView = (EditText) findViewById(com.my.app.R.id.phone_edit);
		String account = UserManager.getInstance().getUser().getWx_account();
		// With a saved account, the title and button text switch to edit mode and the delete
		// option is shown.
		if (!TextUtils.isEmpty(account)) {
			getSupportActionBar().setTitle(getString(R.string.account_wechat_num));
			mPhoneView.setText(account);
			CircularProgressButton mSignInButton = (CircularProgressButton) findViewById(com.my.app.R.id.sign_in_button);
			mSignInButton.setText(getString(R.string.bind_num_btn_2));
			mSignInButton.setIdleText(getString(R.string.bind_num_btn_2));
			findViewById(R.id.tv_del).setVisibility(View.VISIBLE);

		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UserManager.getInstance(this).getBindAction());
		intentFilter.addAction(UserManager.getInstance(this).getUnBindAction());
		registerReceiver(mReceiver, intentFilter);
		findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                WaitDialog.show(BindWxNumActivity.this,"", true);
				UserManager.getInstance().unBindWechatNum();

			}
		});
	}

	/**
	 * A single check covers the one field. A request is posted only when it passes, and the result
	 * comes back through mReceiver.
	 */
	public void attemptLogin(View view) {
		CircularProgressButton mSignInButton = (CircularProgressButton) findViewById(com.my.app.R.id.sign_in_button);
		if (mSignInButton.getProgress() == 50) {
			return;
		}
		mPhoneView.setError(null);
		// The value is stored before validation, so an input that fails validation also replaces
		// phone.
		phone = mPhoneView.getText().toString();
		boolean cancel = false;
		View focusView = null;
		if (TextUtils.isEmpty(phone)) {
			mPhoneView.setError(getString(R.string.bind_wx_num_change_hint));
			focusView = mPhoneView;
			cancel = true;
		} else {
			// Any non-empty value that isWXNumber rejects gets the format error instead of the
			// empty-field hint.
			if (!RegularMatchTool.isWXNumber(phone)) {
				mPhoneView.setError(getString(R.string.bind_wx_num_error));
				focusView = mPhoneView;
				cancel = true;
			}
		}
		if (cancel) {
			focusView.requestFocus();
		} else {
			showProgress(true);
			// The delay of 1500 ms matches the Alipay screen, and the button stays busy until the
			// broadcast resets it.
			mHandler.postDelayed(mRegistRunnable, 1500);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		CircularProgressButton mSignInButton = (CircularProgressButton) findViewById(com.my.app.R.id.sign_in_button);
		if (show) {
			mSignInButton.setIndeterminateProgressMode(true);
			mSignInButton.setProgress(0);
			mSignInButton.setProgress(50);
		} else {
			mSignInButton.setProgress(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the pending runnable stops a bind call after destruction; unregistering pairs
		// with onCreate.
		mHandler.removeCallbacks(mRegistRunnable);
		unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean status = intent.getBooleanExtra("baseloader_status",
					false);
			if (action.equals(UserManager.getInstance(context).getBindAction())) {
				// The button is reset before the status check, so it returns to idle on both
				// success and failure.
				showProgress(false);
				if (status) {
					Toast.makeText(BindWxNumActivity.this,
							getString(R.string.bind_num_btn_bind_success), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(BindWxNumActivity.this,
							intent.getStringExtra("message"),
							Toast.LENGTH_SHORT).show();
				}
			} else if (action.equals(UserManager.getInstance(App.mContext)
					.getUnBindAction())) {
                // Closes the wait dialog opened by the delete click before the result is reported.
                WaitDialog.cancel(BindWxNumActivity.this);
				if (status) {
					Toast.makeText(BindWxNumActivity.this,
							getString(R.string.bind_num_btn_del_success), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(BindWxNumActivity.this,
							intent.getStringExtra("message"),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	};
}
