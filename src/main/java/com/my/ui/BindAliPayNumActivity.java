/*
 * Lets the user enter an Alipay account and a name, checks them, and asks UserManager to bind
 * them, or removes a binding that already exists. attemptLogin validates both fields, saves the
 * accepted values, puts the sign-in button into its in-progress state and posts mRegistRunnable
 * after a delay. While the button sits at progress 50, further taps are ignored. Bind and unbind
 * results come back as broadcasts to mReceiver, which is registered in onCreate and unregistered
 * in onDestroy. It shows a toast, then either finishes the activity or resets the button.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.norvetra.coupon.R;
import com.norvetra.tool.RegularMatchTool;
import com.lf.app.App;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.my.m.user.UserManager;

import java.util.HashMap;

public class BindAliPayNumActivity extends BaseTitleActivity {
	/**
	 * Tag that ties the failure dialog to DialogManager. onCancel must pass the same string that
	 * onShow was given, or the dialog is not dismissed.
	 */
	private static String DIALOG_CHANGE_PHONE_FAIL = "DIALOG_CHANGE_PHONE_FAIL";
	private EditText mPhoneView;
	private EditText mNameView;
	private Handler mHandler = new Handler(Looper.myLooper());
	/**
	 * Snapshot of the validated input taken when the request is scheduled, read by mRegistRunnable
	 * once the delay ends.
	 */
	private String mPendingPhone;
	private String mPendingName;
	/**
	 * Runs 1500 ms after attemptLogin posts it and sends the values that attemptLogin validated,
	 * regardless of later edits to the fields.
	 */
	private Runnable mRegistRunnable = new Runnable() {
		@Override
		public void run() {
			String phone = mPendingPhone;
			String name = mPendingName;
			UserManager.getInstance().bindAlipayNum(phone, name,
					true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_alipay_num);
		mPhoneView = (EditText) findViewById(com.my.app.R.id.phone_edit);
		mNameView = (EditText) findViewById(R.id.name_edit);
		// Both values must be non-empty for the screen to switch to edit mode. With an account but
		// an empty name, the fields stay blank and the delete option stays hidden.
		String account = UserManager.getInstance().getUser().getAlipay_account();
		String name = UserManager.getInstance().getUser().getAlipay_name();
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(name)) {
			getSupportActionBar().setTitle(getString(R.string.account_alipay));
			mPhoneView.setText(account);
			mNameView.setText(name);
			CircularProgressButton mSignInButton = (CircularProgressButton) findViewById(com.my.app.R.id.sign_in_button);
			mSignInButton.setText(getString(R.string.bind_num_btn_2));
			mSignInButton.setIdleText(getString(R.string.bind_num_btn_2));
			findViewById(R.id.tv_del).setVisibility(View.VISIBLE);

		}

		// Both actions share one receiver, and onReceive tells them apart by comparing the intent
		// action with the same UserManager strings.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UserManager.getInstance(this).getBindAction());
		intentFilter.addAction(UserManager.getInstance(this).getUnBindAction());
		registerReceiver(mReceiver, intentFilter);
		// Unbinding shows a wait dialog with no button progress; the unbind branch of mReceiver
		// cancels it when the result arrives.
		findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                WaitDialog.show(BindAliPayNumActivity.this,"", true);
				UserManager.getInstance().unBindAlipay();

			}
		});
	}

	/**
	 * Runs only when the sign-in button is tapped, and its result is deferred. A request is posted
	 * only after both checks pass, and the outcome arrives later through mReceiver.
	 */
	public void attemptLogin(View view) {
		CircularProgressButton mSignInButton = (CircularProgressButton) findViewById(com.my.app.R.id.sign_in_button);
		// A progress of 50 is the busy marker set by showProgress(true), so a second tap cannot
		// queue another request.
		if (mSignInButton.getProgress() == 50) {
			return;
		}
		mPhoneView.setError(null);
		mNameView.setError(null);
		String phone = mPhoneView.getText().toString();
		String name = mNameView.getText().toString();
		boolean cancel = false;
		View focusView = null;
		// The name is checked before the phone, so if both fail, focusView ends on the phone
		// field. Both fields still show their own errors.
		if (TextUtils.isEmpty(name)) {
			mNameView.setError(getString(R.string.bind_alipay_num_change_hint_2));
			focusView = mNameView;
			cancel = true;
		} else {
			if (!RegularMatchTool.isName(name)) {
				mNameView.setError(getString(R.string.bind_alipay_num_name_error));
				focusView = mNameView;
				cancel = true;
			}
		}

		// An 11-digit phone number or an e-mail address is accepted
		if (TextUtils.isEmpty(phone)) {
			mPhoneView.setError(getString(R.string.bind_alipay_num_change_hint));
			focusView = mPhoneView;
			cancel = true;
		} else {
			// A 10-character digit string fails the length test here, so it is accepted only if
			// isMail matches it.
			if ((!RegularMatchTool.isNumber(phone) || phone.length() != 11)
					&& (!RegularMatchTool.isMail(phone))) {
				mPhoneView.setError(getString(R.string.bind_alipay_num_error));
				focusView = mPhoneView;
				cancel = true;
			}
		}
		// focusView is non-null whenever cancel is true, because every branch that sets cancel
		// also sets focusView.
		if (cancel) {
			focusView.requestFocus();
		} else {
			showProgress(true);
			// Copied before posting so that the runnable uses these exact values.
			mPendingPhone = phone;
			mPendingName = name;
			mHandler.postDelayed(mRegistRunnable, 1500);
		}
	}

	/**
	 * Passing through 0 before 50 starts the indeterminate animation from the idle value each
	 * time; hiding sets 0, which lets attemptLogin run again.
	 */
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
		// Pairs with registerReceiver in onCreate. Removing the callback stops a pending bind
		// request from firing after the activity is gone.
		unregisterReceiver(mReceiver);
		mHandler.removeCallbacks(mRegistRunnable);
	}

	/**
	 * Builds a one-button failure dialog: the cancel view is hidden, leaving the submit button and
	 * the close icon.
	 */
	private void showVerifyLoginFailDialog() {
		LayoutInflater from = LayoutInflater.from(this);
		View root = from.inflate(com.my.m.R.layout.dialog_fail_close, null);
		((TextView) root.findViewById(com.my.m.R.id.dialog_title))
				.setText(getString(R.string.login_phone_change_fail));
		((TextView) root.findViewById(com.my.m.R.id.dialog_des))
				.setText(getString(R.string.login_phone_change_fail_des));
		root.findViewById(com.my.m.R.id.authorize_cancle).setVisibility(View.GONE);
		// Maps each clickable view id to its label; the close icon is given an empty string.
		HashMap<Integer, String> viewsId = new HashMap<Integer, String>();
		viewsId.put(com.my.m.R.id.authorize_submit, getString(com.my.app.R.string.login_phone_binded_cancel));
		viewsId.put(com.my.m.R.id.iv_close, "");
		DialogManager.getDialogManager().onShow(this, root, viewsId,
				DIALOG_CHANGE_PHONE_FAIL, false, new DialogClickListener() {

					@Override
					public void onDialogItemClick(View view, String viewId) {
						// Submit clears the phone field before dismissing, while the close icon
						// only dismisses.
						if (view.getId() == com.my.m.R.id.authorize_submit) {
							mPhoneView.setText("");
							DialogManager.getDialogManager().onCancel(
									BindAliPayNumActivity.this,
									DIALOG_CHANGE_PHONE_FAIL);
						} else if (view.getId() == com.my.m.R.id.iv_close) {
							DialogManager.getDialogManager().onCancel(
									BindAliPayNumActivity.this,
									DIALOG_CHANGE_PHONE_FAIL);
						}

					}
				});

	}

	/**
	 * Handles the bind and unbind results that UserManager broadcasts.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing extra reads as false, so it is treated as a failure.
			boolean status = intent.getBooleanExtra("baseloader_status",
					false);
			if (action.equals(UserManager.getInstance(context).getBindAction())) {
				if (status) {
					Toast.makeText(BindAliPayNumActivity.this,
							getString(R.string.bind_alipay_num_bind_success), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(BindAliPayNumActivity.this,
							intent.getStringExtra("message"),
							Toast.LENGTH_SHORT).show();
					// Resetting the button on failure clears the busy marker, so the user can
					// retry.
					showProgress(false);
				}
			} else if (action.equals(UserManager.getInstance(App.mContext)
					.getUnBindAction())) {
                // Dismisses the wait dialog opened by the delete click, whether or not the unbind
                // succeeded.
                WaitDialog.cancel(BindAliPayNumActivity.this);
				if (status) {
					Toast.makeText(BindAliPayNumActivity.this,
							getString(R.string.bind_alipay_num_del_success), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(BindAliPayNumActivity.this,
							intent.getStringExtra("message"),
							Toast.LENGTH_SHORT).show();
					showProgress(false);
				}
			}

		}
	};
}
