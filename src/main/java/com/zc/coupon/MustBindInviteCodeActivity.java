/*
 * Lets the user submit an invite code, plus an optional WeChat number. A logged-in user has the
 * code bound directly through BindInviteCodeLoader. A user who is not logged in first has the code
 * looked up with UserInfoByCodeCallbackLoader, and is then registered and logged in with phone
 * data from the launching intent. Every result arrives as a broadcast to mBroadcastReceiver, which
 * re-enters bindCode with the remembered mInviteCode after login or WeChat binding succeeds. A
 * successful bind opens a reward dialog whose dismissal closes the activity. The receiver is
 * registered in init and unregistered in onDestroy.
 */
package com.zc.coupon;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.account.BindInviteCodeLoader;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.tool.RegularMatchTool;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.CustomToastShow;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.WaitDialog;
import com.my.m.user.User;
import com.my.m.user.UserInfoByCodeCallbackLoader;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;
import com.my.ui.UserLoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.util.HashMap;

public class MustBindInviteCodeActivity extends BaseTitleActivity implements
		View.OnClickListener, Toolbar.OnMenuItemClickListener {
	/**
	 * Dialog id used both to show the verify-login-fail dialog and to cancel it later through
	 * DialogManager.
	 */
	private static String DIALOG_VERIFY_FAIL = "dialog_verify_login_fail";
	private EditText mNumberEditText;
	private View mSubmitBtn;
	/**
	 * Created while the activity is built, so it posts to that thread's looper; the code-lookup
	 * callback uses it so toasts and login calls run there.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invitecode);
		// Must follow setContentView because it looks views up, and it registers the receiver
		// before the bindCode call below can produce a broadcast.
		init();
		Toolbar toolbar = findViewById(com.my.m.R.id.toolbar);
		toolbar.setOnMenuItemClickListener(this);

		// The first non-empty source wins: the string resource, then the "invite_code" intent
		// extra, then "copy_code" saved in the "copy_info" preferences.
		String invite_code = getString(com.my.app.R.string.invite_bind_code);
		if (TextUtils.isEmpty(invite_code)) {
			Intent intent = getIntent();
			invite_code = intent.getStringExtra("invite_code");
		}
		if (TextUtils.isEmpty(invite_code)) {
			SharedPreferences mSharedPreference = getSharedPreferences(
					"copy_info", MODE_PRIVATE);
			invite_code = mSharedPreference.getString("copy_code", "");
			// Clearing the stored code means a copied code is auto-used once only; commit writes
			// it synchronously.
			mSharedPreference.edit().putString("copy_code", "").commit();
		}
		if (invite_code != null && invite_code.length() > 0) {
			User user = UserManager.getInstance(this).getUser();
			String invite_code_user = user.getInvitation_code();
			// Auto-binding is skipped only when the code equals the user's own invitation code;
			// for example, own code "AB12" and incoming "AB12" fills nothing and submits nothing,
			// while a user without an own code always proceeds.
			if (!(!TextUtils.isEmpty(invite_code_user) && invite_code_user.equals(invite_code))) {
				mNumberEditText.setText(invite_code);
				bindCode(invite_code);
			}

		}
		MobclickAgent.onEvent(this, getString(R.string.statistics_invite),
				getString(R.string.statistics_open_invite));
	}

	/**
	 * Optional WeChat number, checked on submit and read again in bindCode.
	 */
	private EditText mPhoneView;

	private void init() {
		mSubmitBtn = findViewById(App.id("tv_commit"));
		mNumberEditText = (EditText) findViewById(App
				.id("activity_bindinvitecode_number_tip"));
		mSubmitBtn.setOnClickListener(this);

		findViewById(R.id.iv_question).setOnClickListener(this);

		mPhoneView = findViewById(com.my.app.R.id.phone_edit);
		IntentFilter intentFilter = new IntentFilter();
		// Three actions feed mBroadcastReceiver: the invite-bind result, the register-and-login
		// result and the WeChat-bind result.
		intentFilter.addAction(BindInviteCodeLoader.getInstance(this,
				UserManager.getInstance(this).getUser()).getAction());
		intentFilter.addAction(UserManager.getInstance(this).getRegistAndLoginAction());
		intentFilter.addAction(UserManager.getInstance(this).getBindAction());
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Intent intent = getIntent();
		// Opened right after login: offer a skip entry when the switch is on
		if (intent.getStringExtra("from") != null && intent.getStringExtra("from").equals("login") && getString(com.my.app.R.string.invite_jump_switch).equals("1")) {
			getMenuInflater().inflate(R.menu.jump, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The skip item closes the screen without binding; returning false leaves the event
		// unconsumed.
		if (item.getItemId() == com.my.app.R.id.base) {
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计应用的启动情况
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Nulling the field after unregistering keeps unregistration to a single call.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == mSubmitBtn) {
			MobclickAgent.onEvent(this,
					getString(R.string.statistics_invite),
                    getString(R.string.statistics_bind_submit));
			String invite_code = mNumberEditText.getText().toString();
			View focusView = null;
			boolean cancel = false;

			// toString never returns null, so in practice only the empty check stops the submit,
			// with a toast.
			if (invite_code == null || mNumberEditText.getText().toString().equals("")) {
				CustomToastShow.showToast(this,
						getString(R.string.invitate_code_empty),
						Toast.LENGTH_SHORT);
				return;
			}

			// The WeChat number is optional; it is validated only when non-empty.
			String wxNumber = mPhoneView.getText().toString();


			// Reset errors.
			mPhoneView.setError(null);

			// Check for a valid WeChat number, if the user entered one.
			if (!TextUtils.isEmpty(wxNumber) && !RegularMatchTool.isWXNumber(wxNumber)) {
				mPhoneView.setError(getString(R.string.bind_wx_num_error));
				focusView = mPhoneView;
				cancel = true;
			}

			if (cancel) {
				// There was an error; focus the form field with the error.
				focusView.requestFocus();
			} else {
				// Reads the field again; the text is the same as invite_code checked above.
				bindCode(mNumberEditText.getText().toString());
			}
		} else if (v == findViewById(R.id.iv_question)) {
			Toast.makeText(this,
					getString(R.string.activity_bind_invitecode_tip_help),
					Toast.LENGTH_LONG).show();
			DataCollect.getInstance(App.mContext).addEvent(this,
					getString(R.string.login_bind_invite_code), "click_question");
		}
	}


	/**
	 * 绑定邀请码
	 */
	private void bindCode(String invite_code) {
		// Saved so the receiver can resume binding after a login or WeChat bind finishes, since
		// those broadcasts do not carry the code.
		mInviteCode = invite_code;
		boolean isLogin = UserManager.getInstance().isLogin();
		if (isLogin) {
			// The receiver cancels this dialog when the bind result broadcast arrives, success or
			// failure.
			WaitDialog.show(this, "正在提交...", true);
			BindInviteCodeLoader loader01 = BindInviteCodeLoader.getInstance(
					this, UserManager.getInstance(this).getUser());
			LoadParam param = new LoadParam();
			param.addPostParams("code", invite_code);
			param.addPostParams("user_id", UserManager.getInstance(this)
					.getUser().getUser_id());
			loader01.addLoadParam(param);
			loader01.loadResource();

			// The WeChat number is submitted alongside the code, whatever the bind outcome; the
			// events record whether one was given.
			String wxNum = mPhoneView.getText().toString();
			if (!TextUtils.isEmpty(wxNum)) {
				UserManager.getInstance().bindWechatNum(wxNum, true);
				DataCollect.getInstance(App.mContext).addEvent(this,
						getString(R.string.login_bind_invite_code), "bindwx");
			} else {
				DataCollect.getInstance(App.mContext).addEvent(this,
						getString(R.string.login_bind_invite_code), "unindwx");
			}
		} else {
			// Without a login, the code's owner is fetched first; a code counts as valid only if
			// that owner exists and has a phone number.
			new UserInfoByCodeCallbackLoader(this, new BaseCallBackLoader.LoaderListener() {
				@Override
				public void onloadOver(boolean b, String errorMsg, HashMap<String, String> errorMap, BaseCallBackLoader baseCallbackLoader) {
					try {
						// Runs the result handling on mHandler's thread so toasts and login calls
						// happen on the UI thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!b) {
									Toast.makeText(MustBindInviteCodeActivity.this, "邀请码无效，请重新填写", Toast.LENGTH_SHORT).show();
									return;
								}
								UserInfoByCodeCallbackLoader loader = (UserInfoByCodeCallbackLoader) baseCallbackLoader;
								User user = loader.getUserInfo(invite_code);
								if (user != null && !TextUtils.isEmpty(user.getPhone())) {
									String phone = getIntent().getStringExtra("phone");
									String token = getIntent().getStringExtra("token");
									String ver = getIntent().getStringExtra("ver");
									// Without a "token" extra, registration uses the phone and
									// "ver" extras; with one, token verification is used. Either
									// result returns as the register-and-login broadcast.
									if (TextUtils.isEmpty(token)) {
										UserManager.getInstance().registAndLoginByPhone(phone, ver);
									} else {
										UserManager.getInstance().registAndLoginByVerifyToken(phone, token);
									}
								} else {
									Toast.makeText(MustBindInviteCodeActivity.this, "邀请码无效，请重新填写", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (Exception e) {
					}
				}
			}).code(invite_code);
		}
	}

	/**
	 * Stays empty until bindCode first runs.
	 */
	private String mInviteCode = "";

	/**
	 * 邀请码奖励的对话框
	 */
	public void showRewardDialog(String amount) {
		// Shows the bound reward; the close button and any other dismissal both finish the
		// activity.
		View mMsgView = LayoutInflater.from(this).inflate(
				R.layout.dialog_invite_reward_money, null);
		((TextView) mMsgView.findViewById(R.id.tv_money)).setText(amount);
		mMsgView.findViewById(com.my.m.R.id.iv_close)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		Dialog mDialog = new Dialog(this);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent background leaves only the inflated layout visible.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		int[] screen_width_height = ScreenParameter
				.getDisplayWidthAndHeight(this);

		// The dialog is 90% of the screen width by integer math, e.g. 1080 px gives 1080 * 9 / 10
		// = 972 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screen_width_height[0] * 9 / 10,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mDialog.setContentView(mMsgView, params);
		mDialog.show();
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive when the base class reports the activity as no longer alive
			// are ignored.
			if (!getIsAlive()) {
				return;
			}

			boolean success = intent.getBooleanExtra(
					"baseloader_status", false);
			String action = intent.getAction();
			// The expected action is read from the loader singleton each time and compared with
			// the incoming one.
			if (action.equals(BindInviteCodeLoader.getInstance(
					MustBindInviteCodeActivity.this,
					UserManager.getInstance(MustBindInviteCodeActivity.this)
							.getUser()).getAction())) {
				if (intent.getBooleanExtra("baseloader_status", false)) {
					WaitDialog.cancel(MustBindInviteCodeActivity.this);
					// 绑定成功
					BindInviteCodeLoader loader = BindInviteCodeLoader
							.getInstance(MustBindInviteCodeActivity.this,
									UserManager.getInstance(
											MustBindInviteCodeActivity.this)
											.getUser());

					// Shown through string concatenation, so 5.0 displays as "5.0".
					final double money = loader.getMoney();
					// 弹出奖励框
					showRewardDialog(money + "");

					// 奖励变化后向服务器拉收益列表
					IncomeLoader loader2 = IncomeLoader
							.getInstance(MustBindInviteCodeActivity.this);
					loader2.loadResource();
					// 更新团队数据
					TeamInfoLoader.getInstance(context).refreshResource();

					MobclickAgent.onEvent(
							MustBindInviteCodeActivity.this,
							getString(R.string.statistics_invite),
							getString(R.string.statistics_bind_invite));
				} else {
					WaitDialog.cancel(MustBindInviteCodeActivity.this);
					// On failure the field is cleared and the server's "message" extra is shown.
					mNumberEditText.setText("");
					String message = intent.getStringExtra("message");
					CustomToastShow.showToast(MustBindInviteCodeActivity.this,
							message, Toast.LENGTH_SHORT);
				}
			} else if (intent.getAction().equals(
						UserManager.getInstance(context).getRegistAndLoginAction())) {
				// If a platform-authorised user exists, the logged-in user has no WeChat, and the
				// authorised user has both wechat and unionid, WeChat is bound first and the bind
				// broadcast resumes bindCode; in every other case the code is bound at once.
				if (success) {
					//登录成功
					DataCollect.getInstance(App.mContext).addEvent(MustBindInviteCodeActivity.this,"login", "login_success");
					DataCollect.getInstance(App.mContext).onceEvent(MustBindInviteCodeActivity.this,"login_success");
					DataCollect.getInstance(App.mContext).addEvent(MustBindInviteCodeActivity.this,getString(R.string.login_phone_success));
					User user = UserManager.getInstance(App.mContext).getUser();
					if (UserManager.getInstance().getPlatformAuthUser() != null && TextUtils.isEmpty(user.getWechat())) {
						User authUser = UserManager.getInstance().getPlatformAuthUser();
						String unionid = authUser.getUnionid();
						if (TextUtils.isEmpty(authUser.getWechat()) || TextUtils.isEmpty(authUser.getUnionid())) {
							bindCode(mInviteCode);
						} else {
							DataCollect.getInstance(App.mContext).addEvent(MustBindInviteCodeActivity.this,getString(R.string.login_wx_success_phone_bind),"code");
							UserManager.getInstance().bindWechat(authUser.getWechat(), authUser.getUnionid(), authUser.getName(), true);
						}
					} else {
						bindCode(mInviteCode);
					}
				} else {
					//登录失败
					String message = intent.getStringExtra("message");
					// A message containing this marker text closes the activity; the failure is
					// still reported and logged below.
					if (!TextUtils.isEmpty(message) && message.contains("禁止登陆")) {
						finish();
					}

					// A "token" extra marks a failed token-verification login, which gets the
					// dialog; other failures show the message as a toast.
					String token = intent.getStringExtra("token");
					if (!TextUtils.isEmpty(token)) {
						showVerifyLoginFailDialog(getString(com.my.app.R.string.verify_login_fail_des_2));
					} else {
						Toast.makeText(App.mContext, intent.getStringExtra("message"), Toast.LENGTH_LONG).show();
					}

					DataCollect.getInstance(App.mContext).addEvent(MustBindInviteCodeActivity.this,"login", "login_failed_" + intent.getStringExtra("message"));
				}
			} else if (intent.getAction().equals(UserManager.getInstance(context).getBindAction())) {
				// Only a bind broadcast carrying a wechat value resumes the stored invite-code
				// bind.
				String wechat = intent.getStringExtra("wechat");
				if (!TextUtils.isEmpty(wechat)) {
					bindCode(mInviteCode);
				}
				//昵称，头像，性别，地址
				User user = UserManager.getInstance(App.mContext).getUser();
				if (user == null) return;
				// Profile info is uploaded only when all five fields are empty; a single filled
				// field skips it.
				if (TextUtils.isEmpty(user.getRealName())
						&& TextUtils.isEmpty(user.getIcon_url())
						&& TextUtils.isEmpty(user.getGender())
						&& TextUtils.isEmpty(user.getProvince())
						&& TextUtils.isEmpty(user.getCity())) {
					UserManager.getInstance().uploadUserInfo();
				}
			}
		}
	};

	/**
	 * The cancel button is hidden, so the user can only go to the login screen, which also closes
	 * this activity, or close the dialog and stay.
	 */
	private void showVerifyLoginFailDialog(String des) {
		View mMsgView = LayoutInflater.from(this).inflate(com.my.m.R.layout.dialog_fail_close, null);
		((TextView)mMsgView.findViewById(com.my.m.R.id.dialog_title)).setText(getString(com.my.app.R.string.verify_login_fail));
		((TextView)mMsgView.findViewById(com.my.m.R.id.dialog_des)).setText(des);
		mMsgView.findViewById(com.my.m.R.id.authorize_cancle).setVisibility(View.GONE);
		HashMap<Integer,String> btnInfos = new HashMap<>();
		btnInfos.put(com.my.m.R.id.authorize_submit,getString(com.my.app.R.string.verify_login_fail_btn));
		// An empty label still registers the close view, so its clicks reach the listener.
		btnInfos.put(com.my.m.R.id.iv_close,"");

		DialogManager.getDialogManager().onShow(this, mMsgView, btnInfos, DIALOG_VERIFY_FAIL, false, new DialogClickListener() {
			@Override
			public void onDialogItemClick(View view, String dialogId) {
				if (view.getId() == com.my.m.R.id.authorize_submit) {
					Intent intent = new Intent(MustBindInviteCodeActivity.this,UserLoginActivity.class);
					startActivity(intent);
					DialogManager.getDialogManager().onCancel(MustBindInviteCodeActivity.this,DIALOG_VERIFY_FAIL);
					finish();
				} else if (view.getId() == com.my.m.R.id.iv_close) {
					DialogManager.getDialogManager().onCancel(MustBindInviteCodeActivity.this,DIALOG_VERIFY_FAIL);
				}
			}
		});
	}
}
