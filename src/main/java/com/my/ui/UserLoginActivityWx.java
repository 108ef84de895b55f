/*
 * Runs a login screen that offers WeChat or QQ authorization through the Umeng share SDK, and
 * one-tap carrier phone login through JVerification, with a fallback to the manual phone login
 * screen. SDK callbacks start requests on the UserManager singleton. The results come back as
 * broadcasts to mReceiver, which picks the next step: token login, WeChat binding, profile upload
 * or a dialog. The last step is a TeamInfoLoader refresh, whose broadcast runs the invite-code
 * handling and finishes the activity. The profile captured in onComplete is kept in
 * mPlatformAuthUser and also given to UserManager, so a later phone login can bind it.
 */
package com.my.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.auth.JverificationViewManager;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.account.verify.LoginTokenVerifyLoader;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.my.m.user.User;
import com.my.m.user.UserInfoCallbackLoader;
import com.my.m.user.UserManager;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zc.coupon.BindInviteCodeActivity;
import com.zc.coupon.MustBindInviteCodeActivity;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements UMAuthListener so the activity itself is the listener passed to getPlatformInfo by
 * loginWechat and loginQQ.
 */
public class UserLoginActivityWx extends BaseActivity implements UMAuthListener {
	/**
	 * Builds the full-screen portrait config for the one-tap auth page; it is created in onCreate
	 * before jverification can use it.
	 */
	private JverificationViewManager mJverificationViewManager;
	/**
	 * Profile from the last WeChat or QQ authorization on this screen, and null before onComplete
	 * runs. When set, it is sent as JSON in the "data" extra to UserLoginActivity, and a one-tap
	 * success looks up the phone's user info before logging in.
	 */
	private User mPlatformAuthUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_wx_login);
		mJverificationViewManager = new JverificationViewManager(this);
		IntentFilter mIntentFilter = new IntentFilter();
		// Registers for four UserManager actions plus the TeamInfoLoader action, each handled by a
		// branch of mReceiver; this happens before any request is started so that no result
		// broadcast is missed.
		mIntentFilter.addAction(UserManager.getInstance(UserLoginActivityWx.this).getLoginAction());
		mIntentFilter.addAction(UserManager.getInstance(UserLoginActivityWx.this).getRegistAndLoginAction());
		mIntentFilter.addAction(UserManager.getInstance(UserLoginActivityWx.this).getUserInfoAction());
		mIntentFilter.addAction(UserManager.getInstance(UserLoginActivityWx.this).getBindAction());
		mIntentFilter.addAction(TeamInfoLoader.getInstance(this).getAction());
		registerReceiver(mReceiver, mIntentFilter);


		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		((MyApplication) getApplication()).setIsNeedLoadTeamInfo_jverification(false);

		// Clears any platform user left by an earlier attempt, so the bind step in the
		// register-and-login branch only acts on an authorization made on this screen.
		UserManager.getInstance().setPlatformAuthUser(null);
		// An invite code from the caller is stored on UserManager; autoBindInviteCode reads the
		// same extra again from the intent.
		String invite_code = getIntent().getStringExtra("invite_code");
		if (!TextUtils.isEmpty(invite_code)) {
			UserManager.getInstance().setInvite_code(invite_code);
		}
		// When one-tap login is unavailable, the platform login label shows the phone-login text
		// and the event records "code" instead of "auto".
		if (!JVerificationInterface.checkVerifyEnable(this)) {
			((TextView) findViewById(com.my.app.R.id.login_text_platform_login)).setText(getString(com.my.app.R.string.login_by_phone));
			DataCollect.getInstance(App.mContext).addEvent( this, getString(R.string.login_wx_phone_type),
					"code");
		} else {
			DataCollect.getInstance(App.mContext).addEvent(this, getString(R.string.login_wx_phone_type),
					"auto");
		}
		DataCollect.getInstance(App.mContext).addEvent(this, "show_login", getIntent().getStringExtra("from"));
		DataCollect.getInstance(App.mContext).addEvent(this, "login",
				"show_login");
		DataCollect.getInstance(App.mContext).addEvent(this, getString(R.string.login_wx_open),
				"show_login");

		// 加速验证
		JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {
			@Override
			public void onResult(int i, String s) {
				Log.i("ccc", "preLogin----  [" + i + "]message=" + s);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the team-info flag that onCreate set to false; any exception from unregistering
		// the receiver is swallowed.
		try {
			((MyApplication) getApplication()).setIsNeedLoadTeamInfo_jverification(true);
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when a user is logged in; otherwise it starts the login deep link, formatted
	 * with from, and returns false so the caller can stop its own action.
	 */
	public static boolean checkLogin(Context context, String from) {
		if (UserManager.getInstance().isLogin()) {
			return true;
		} else {
			Intent intent = new Intent();
			intent.setData(Uri.parse(String.format(context.getString(com.my.app.R.string.my_url_login_from), from)));
			context.startActivity(intent);
		}
		return false;
	}

	// 微信登陆
	public void loginWechat(View v) {
		// The cancelable wait dialog is closed by onError, onCancel or the login broadcast.
		WaitDialog.show(UserLoginActivityWx.this, "", true);
		// The WeChat app id and secret are read from manifest meta-data on every click, before the
		// platform info request.
		PlatformConfig.setWeixin(SoftwareData.getMetaData("wxappid", UserLoginActivityWx.this),
				SoftwareData.getMetaData("wxsecret", UserLoginActivityWx.this));
		// The authorization result comes back to this activity through onComplete, onError or
		// onCancel.
		UMShareAPI.get(this).getPlatformInfo(UserLoginActivityWx.this, SHARE_MEDIA.WEIXIN, this);
		DataCollect.getInstance(App.mContext).addEvent( this, getString(R.string.login_wx_click_wx),
				"wechat");
	}
	// 快速登陆
	public void jverification(View v) {
		DataCollect.getInstance(App.mContext).addEvent( this, getString(R.string.login_wx_click_auto),
				"auto");
		// Without one-tap support, the manual phone login screen opens at once and carries the
		// platform profile JSON if one exists.
		if (!JVerificationInterface.checkVerifyEnable(this)) {
			Intent intent = new Intent(this,UserLoginActivity.class);
			if(mPlatformAuthUser!=null){
				intent.putExtra("data", new Gson().toJson(mPlatformAuthUser));
			}
			startActivity(intent);
		} else {
			DataCollect.getInstance(App.mContext).addEvent( this, getString(R.string.login_verification_begin),
					"begin");
			WaitDialog.show(this, "", true);

			Intent privacyIntent = new Intent(this, WebActivity.class);
			privacyIntent.putExtra("url", getString(com.my.app.R.string.org_url) + getString(R.string.org_url_agreement));
			// The auth page config is rebuilt on each call with an intent that opens the agreement
			// URL in WebActivity.
			JVerificationInterface.setCustomUIWithConfig(mJverificationViewManager.getFullScreenPortraitConfig(this,privacyIntent));
			JVerificationInterface.loginAuth(this, new VerifyListener() {

				@Override
				public void onResult(int code, String content, String operator) {
					String showMsg = "operator=" + operator + ",code=" + code + "\ncontent="
							+ content;
					// Code 6000 is the path that continues: content holds the login token, which
					// LoginTokenVerifyLoader sends to the server to get the phone number.
					if (code == 6000) {
						DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
								getString(R.string.login_verification_success));
						LoginTokenVerifyLoader tokenVerifyLoader = new LoginTokenVerifyLoader(UserLoginActivityWx.this, new BaseCallBackLoader.LoaderListener() {
							@Override
							public void onloadOver(boolean isSuccess, String data, HashMap<String, String> header, BaseCallBackLoader loader) {
								if (isSuccess) {
									String phone = ((LoginTokenVerifyLoader) loader).getPhone();
									if (!TextUtils.isEmpty(phone)) {
										WaitDialog.cancel(UserLoginActivityWx.this);
										// The wait dialog is swapped for a non-cancelable one
										// while the login runs; a later broadcast or failure path
										// closes it.
										WaitDialog.show(UserLoginActivityWx.this, "", false);
										// With a platform profile, user info for the phone is
										// loaded first; the user-info broadcast then chooses
										// between loginByPhone and the already-bound dialog.
										// Without one, it goes straight to loginByPhone.
										if(mPlatformAuthUser!=null){
											UserManager.getInstance().loadUserInfoByPhone(phone);
										}else{
											loginByPhone(phone);
										}
										DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
												getString(R.string.login_verification_load), "success");
									} else {
										// A verify success that returns an empty phone is handled
										// like a failed verify: the failure dialog is shown and
										// the event is tagged "phone_empty".
										WaitDialog.cancel(UserLoginActivityWx.this);
										showVerifyLoginFailDialog();
										DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
												getString(R.string.login_verification_load),
												"phone_empty");
									}
								} else {
									WaitDialog.cancel(UserLoginActivityWx.this);
									showVerifyLoginFailDialog();
									DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
											getString(R.string.login_verification_load),
											"loadfail");
								}
							}
						});
						// The request starts only here, after the listener is attached, with the
						// login token as the "loginToken" parameter.
						HashMap<String, String> params = new HashMap<>();
						params.put("loginToken", content);
						tokenVerifyLoader.loadWithParams(params);

					} else if (code == 6002) {
						// 取消登录
						if (getIsAlive()) {
							// On the cancel code the wait dialog is closed only if the activity is
							// still alive, and no failure dialog is shown.
							WaitDialog.cancel(UserLoginActivityWx.this);
						}
						DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
								getString(R.string.login_verification_err),
								"code:" + code);

					} else {
						// Any other code shows the failure dialog, which offers the manual phone
						// login.
						WaitDialog.cancel(UserLoginActivityWx.this);
						showVerifyLoginFailDialog();
						DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
								getString(R.string.login_verification_err),
								"code:" + code);
					}

				}
			});
		}
	}


	/**
	 * Acts only on a non-null user. If the user record has no phone, registration continues in
	 * MustBindInviteCodeActivity with the phone and token; otherwise the account is registered or
	 * logged in directly with the token. A null user does nothing, so the wait dialog stays open.
	 */
	private void checkNewUser(User user, String phone,String token){
		if (user != null) {
			if (TextUtils.isEmpty(user.getPhone())) {
				Intent intent = new Intent();
				intent.setClass(UserLoginActivityWx.this, MustBindInviteCodeActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("token", token);
				startActivity(intent);
			}else{
				UserManager.getInstance().registAndLoginByVerifyToken(phone, token);
			}

		}
	}

	// 获取token后用手机号登陆
	private void loginByPhone(String phone) {
		DataCollect.getInstance(App.mContext).addEvent( this, getString(R.string.login_verification_login));
		// Asks for a fresh token with a 5000 ms timeout; code 2000 is the path that continues, and
		// content is the token passed on to register or log in.
		JVerificationInterface.getToken(UserLoginActivityWx.this, 5000, new VerifyListener() {
			@Override
			public void onResult(int code, String content, String operator) {
				if (code == 2000) {
					// Invite-code mode is on when the string resource equals "1". Cached user info
					// for the phone is used when present; otherwise UserInfoCallbackLoader fetches
					// it.
					if(getString(com.my.app.R.string.invite_bind_invite_switch).equals("1")){
						//检查用户邀请码
						User user = UserManager.getInstance(UserLoginActivityWx.this).getUserInfoByPhone(phone);
						if(user!=null){
							checkNewUser(user, phone, content);
						}else{
							new UserInfoCallbackLoader(UserLoginActivityWx.this, new BaseCallBackLoader.LoaderListener() {
								@Override
								public void onloadOver(boolean isSuccess, String data, HashMap<String, String> header, BaseCallBackLoader loader) {
									// Any exception in this callback is swallowed.
									try{
										if(isSuccess){
											User user = ((UserInfoCallbackLoader)loader).getUserInfo(phone);
											checkNewUser(user,phone, content);
										}else{
											WaitDialog.cancel(UserLoginActivityWx.this);
											Toast.makeText(UserLoginActivityWx.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
										}
									}catch (Exception e){

									}
								}
							}).phone(phone);
						}
					}else {
						//1. 不使用邀请码模式时。不需要检查邀请码是否存在
						UserManager.getInstance().registAndLoginByVerifyToken(phone, content);
					}

					// This event is recorded for both the invite-code branch and the direct
					// branch.
					DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
							getString(R.string.login_verification_login_statue), "begin");
				} else {
					// A getToken failure closes the wait dialog and shows the default failure
					// dialog.
					WaitDialog.cancel(UserLoginActivityWx.this);
					showVerifyLoginFailDialog();
					DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
							getString(R.string.login_verification_login_statue),
							"err:code" + code);

				}
			}
		});
	}

	/**
	 * Uses the default failure description; the register-and-login failure branch passes a
	 * different text.
	 */
	private void showVerifyLoginFailDialog() {
		showVerifyLoginFailDialog(getString(com.my.app.R.string.verify_login_fail_des));
	}

	/**
	 * 一键登录失败弹框
	 */
	private static String DIALOG_VERIFY_FAIL = "dialog_verify_login_fail";
	/**
	 * Builds on the shared dialog_fail_close layout with the cancel button hidden. Submit opens
	 * the manual phone login with the platform profile and finishes this screen; the close icon
	 * only dismisses the dialog, which is found again by its tag.
	 */
	private void showVerifyLoginFailDialog(String desText) {
		View contentView = LayoutInflater.from(UserLoginActivityWx.this).inflate(com.my.m.R.layout.dialog_fail_close, null);
		TextView title = ((TextView) contentView.findViewById(com.my.m.R.id.dialog_title));
		title.setText(getString(com.my.app.R.string.verify_login_fail));
		TextView des = ((TextView) contentView.findViewById(com.my.m.R.id.dialog_des));
		des.setText(desText);
		contentView.findViewById(com.my.m.R.id.authorize_cancle).setVisibility(View.GONE);
		// Pairs each clickable view id with its label text; the close icon gets an empty label.
		HashMap<Integer, String> list = new HashMap<>();
		list.put(com.my.m.R.id.authorize_submit, getString(com.my.app.R.string.verify_login_fail_btn));
		list.put(com.my.m.R.id.iv_close, "");

		DialogManager.getDialogManager().onShow(UserLoginActivityWx.this, contentView, list, DIALOG_VERIFY_FAIL, false, new DialogClickListener() {
			@Override
			public void onDialogItemClick(View view, String tag) {
				if (view.getId() == com.my.m.R.id.authorize_submit) {
					Intent intent = new Intent(UserLoginActivityWx.this,UserLoginActivity.class);
					if(mPlatformAuthUser!=null){
						intent.putExtra("data", new Gson().toJson(mPlatformAuthUser));
					}
					startActivity(intent);

					// The dialog is dismissed before finish so it does not outlive the activity.
					DialogManager.getDialogManager().onCancel(UserLoginActivityWx.this, DIALOG_VERIFY_FAIL);
					finish();
				}  else if (view.getId() == com.my.m.R.id.iv_close) {
					DialogManager.getDialogManager().onCancel(UserLoginActivityWx.this, DIALOG_VERIFY_FAIL);
				}
			}
		});
	}

	/**
	 * 微信登陆后 完善资料弹框
	 */
	private String DIALOG_UPLOAD_WX_INFO = "dialog_upload_wx_info";

	/**
	 * Shown after a WeChat bind when the logged-in user already has profile data. Submit
	 * overwrites that data with uploadUserInfo; both buttons start a team-info refresh and then
	 * finish at once, without waiting for its broadcast.
	 */
	private void showUploadWxInfoDialog() {
		View contentView = LayoutInflater.from(UserLoginActivityWx.this).inflate(com.my.m.R.layout.dialog_fail_close, null);
		TextView title = ((TextView) contentView.findViewById(com.my.m.R.id.dialog_title));
		title.setText(getString(R.string.login_info_upload));
		TextView des = ((TextView) contentView.findViewById(com.my.m.R.id.dialog_des));
		des.setText(getString(R.string.login_info_upload_wx_des));
		contentView.findViewById(com.my.m.R.id.authorize_cancle).setVisibility(View.GONE);
		HashMap<Integer, String> list = new HashMap<>();
		list.put(com.my.m.R.id.authorize_submit, getString(R.string.login_info_upload_btn));
		list.put(com.my.m.R.id.iv_close, "");

		DialogManager.getDialogManager().onShow(UserLoginActivityWx.this, contentView, list, DIALOG_UPLOAD_WX_INFO, false, new DialogClickListener() {
			@Override
			public void onDialogItemClick(View view, String tag) {
				if (view.getId() == com.my.m.R.id.authorize_submit) {
					UserManager.getInstance().uploadUserInfo();
					DialogManager.getDialogManager().onCancel(UserLoginActivityWx.this, DIALOG_UPLOAD_WX_INFO);
					TeamInfoLoader.getInstance(App.mContext).loadResource();
					DataCollect.getInstance(App.mContext).addEvent(UserLoginActivityWx.this, getString(R.string.login_wxinfo_dialog), "refresh");

					finish();
				}  else if (view.getId() == com.my.m.R.id.iv_close) {
					DialogManager.getDialogManager().onCancel(UserLoginActivityWx.this, DIALOG_UPLOAD_WX_INFO);
					TeamInfoLoader.getInstance(App.mContext).loadResource();
					DataCollect.getInstance(App.mContext).addEvent(UserLoginActivityWx.this, getString(R.string.login_wxinfo_dialog), "cancel");

					finish();
				}
			}
		});

		// The "show" event is recorded right after the dialog is requested.
		DataCollect.getInstance(App.mContext).addEvent(UserLoginActivityWx.this, getString(R.string.login_wxinfo_dialog), "show");
	}

	/**
	 * 微信登陆绑定的手机号，已经在系统绑定微信弹框
	 */
	private static String DIALOG_HAVE_BIND_WX = "dialog_have_bind_wx";
	/**
	 * Shown when the phone from one-tap verification is already bound to a WeChat account. Submit
	 * logs in with that phone; the caller has already closed the wait dialog. Cancel opens the
	 * manual phone login with the platform profile and finishes. The close icon only dismisses.
	 */
	private void showHaveBindWxDialog(String phone) {
		View contentView = LayoutInflater.from(UserLoginActivityWx.this).inflate(com.my.m.R.layout.dialog_fail_close, null);
		TextView title = ((TextView) contentView.findViewById(com.my.m.R.id.dialog_title));
		title.setText(getString(R.string.login_wx_binded_title));
		TextView des = ((TextView) contentView.findViewById(com.my.m.R.id.dialog_des));
		des.setText(getString(R.string.login_wx_binded_message));
		HashMap<Integer, String> list = new HashMap<>();
		list.put(com.my.m.R.id.authorize_submit, getString(com.my.app.R.string.login_phone_binded_ok));
		list.put(com.my.m.R.id.authorize_cancle, getString(com.my.app.R.string.login_phone_binded_cancel));
		list.put(com.my.m.R.id.iv_close, "");

		DialogManager.getDialogManager().onShow(UserLoginActivityWx.this, contentView, list, DIALOG_HAVE_BIND_WX, false, new DialogClickListener() {
			@Override
			public void onDialogItemClick(View view, String tag) {
				if (view.getId() == com.my.m.R.id.authorize_submit) {//使用该手机号登陆
					// The phone login starts first, and then the dialog is dismissed.
					loginByPhone(phone);
					DialogManager.getDialogManager().onCancel(UserLoginActivityWx.this, DIALOG_HAVE_BIND_WX);
				}  else if (view.getId() == com.my.m.R.id.authorize_cancle) {//换个手机号登陆
					Intent intent = new Intent(UserLoginActivityWx.this,UserLoginActivity.class);
					if(mPlatformAuthUser!=null){
						intent.putExtra("data", new Gson().toJson(mPlatformAuthUser));
					}
					startActivity(intent);
					DialogManager.getDialogManager().onCancel(UserLoginActivityWx.this, DIALOG_HAVE_BIND_WX);
					finish();
				} else if (view.getId() == com.my.m.R.id.iv_close) {
					DialogManager.getDialogManager().onCancel(UserLoginActivityWx.this, DIALOG_HAVE_BIND_WX);
				}
			}
		});

		// Records the login-error event when the dialog is shown.
		DataCollect.getInstance(App.mContext).addEvent(UserLoginActivityWx.this, getString(R.string.login_verification_loginerr));
	}

	// QQ 登陆
	public void loginQQ(View v) {
		WaitDialog.show(UserLoginActivityWx.this, "", true);
		// The QQ app id and key come from manifest meta-data, in the same way as the WeChat
		// credentials.
		PlatformConfig.setQQZone(SoftwareData.getMetaData("qqappid", UserLoginActivityWx.this),
				SoftwareData.getMetaData("qqappkey", UserLoginActivityWx.this));
		UMShareAPI.get(this).getPlatformInfo(UserLoginActivityWx.this, SHARE_MEDIA.QQ, this);
	}

	/**
	 * One receiver handles all five registered actions; the "baseloader_status" extra gives
	 * success and defaults to false when absent.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);

			// After the activity is no longer alive, only a successful register-and-login
			// broadcast is acted on, and it finishes the activity; every other broadcast is
			// ignored.
			if (!getIsAlive()) {
				if (action.equals(UserManager.getInstance(context).getRegistAndLoginAction())) {//验证登录
					if (isSuccess) {
						try {
							finish();
						} catch (Exception e) {
						}
					}
				}
				return;
			}

			// Result of the platform login started in onComplete. On success, team info is
			// refreshed and its broadcast finishes the flow. On failure, a message containing the
			// login-forbidden phrase finishes the screen; any other failure falls through to
			// one-tap phone login.
			if (action.equals(UserManager.getInstance(context).getLoginAction())) {//wx登录
				WaitDialog.cancel(UserLoginActivityWx.this);
				if (isSuccess) {
					TeamInfoLoader.getInstance(App.mContext).loadResource();

					DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
							getString(R.string.login_wx_success), "success");
				} else {
					String msg = intent.getStringExtra("message");
					if (!TextUtils.isEmpty(msg) && msg.contains("禁止登陆")) {
						finish();
					} else {
						// 微信登陆失败，显示手机登陆功能
						WaitDialog.cancel(UserLoginActivityWx.this);
						UserManager.getInstance().canRegist("phone");
						// jverification does not read its View argument; the label view is passed
						// only to match the click-handler signature.
						jverification(findViewById(com.my.app.R.id.login_text_platform_login));
						DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
								getString(R.string.login_wx_success_phone), "begin");


					}
				}
			} else if (action.equals(UserManager.getInstance(context).getRegistAndLoginAction())) {//验证登录
				// Result of the token-based register-and-login.
				WaitDialog.cancel(UserLoginActivityWx.this);
				if (isSuccess) {
					//登录成功后，去拉取用户等级，处理绑定邀请码的问题
					User loginUser = UserManager.getInstance(App.mContext).getUser();//获取当前用户
					// If a platform profile exists and the logged-in user has no WeChat id, the
					// profile is bound using its openid (stored as wechat) and its unionid. The
					// bind result arrives as the bind-action broadcast. If either value is empty,
					// team info is refreshed instead.
					if (UserManager.getInstance().getPlatformAuthUser() != null && TextUtils.isEmpty(loginUser.getWechat())) {
						//仅微信登录，获取不到手机号，当前为未登录，但之前存在微信授权登录，没供用户点击绑定微信，需要帮助玩完成绑定操作
						User user = UserManager.getInstance().getPlatformAuthUser();
						String openid = user.getUnionid();
						if(!TextUtils.isEmpty(user.getWechat()) && !TextUtils.isEmpty(user.getUnionid())){
							UserManager.getInstance().bindWechat(user.getWechat(), user.getUnionid(),user.getName(),true);
							DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
									getString(R.string.login_wx_success_phone_bind), "auto");
						}else{
							//获取微信信息出错后，再次刷新任务信息
							TeamInfoLoader.getInstance(App.mContext).loadResource();
						}

					} else {
						//刷新任务信息，预加载任务信息，用户检查邀请码
						TeamInfoLoader.getInstance(App.mContext).loadResource();
					}
					// Login success is recorded both as a normal event and as a once-only event.
					DataCollect.getInstance(App.mContext).addEvent( context, "login", "login_success");
					DataCollect.getInstance(App.mContext).onceEvent( context, "login_success");

					DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
							getString(R.string.login_verification_login_success));
				} else {
					String error = intent.getStringExtra("message");
					DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
							getString(R.string.login_verification_login_err),
							"error_msg:" + error);
					// A message with the login-forbidden phrase calls finish; the failure dialog
					// with the second description is then requested.
					if (!TextUtils.isEmpty(error) && error.contains("禁止登陆")) {
						finish();
					}
					//弹框提醒失败
					showVerifyLoginFailDialog(getString(com.my.app.R.string.verify_login_fail_des_2));
					DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this,
							"login",
							"login_failed_" + intent.getStringExtra("message"));
				}

			} else if (action.equals(UserManager.getInstance(context).getBindAction())) {//绑定微信
				// A successful bind with an empty "wechat" extra finishes at once. Otherwise, if
				// all five profile fields (real name, icon, gender, province and city) are empty,
				// the platform data is uploaded and team info is refreshed. If any field has a
				// value, the confirm dialog is shown. A failed bind still refreshes team info, so
				// the flow ends through the team-info branch.
				if (isSuccess) {
					String wechat = intent.getStringExtra("wechat");
					if (TextUtils.isEmpty(wechat)) {
						finish();
					} else {
						//个人信息关键字段都为空时直接上传，否则弹框确认是否用微信资料更新
						User user = UserManager.getInstance(App.mContext).getUser();
						// With no current user it returns without finishing, which leaves the
						// screen open.
						if (user == null) {
							return;
						}
						if (TextUtils.isEmpty(user.getRealName())
								&& TextUtils.isEmpty(user.getIcon_url())
								&& TextUtils.isEmpty(user.getGender())
								&& TextUtils.isEmpty(user.getProvince())
								&& TextUtils.isEmpty(user.getCity())) {
							UserManager.getInstance().uploadUserInfo();
							TeamInfoLoader.getInstance(App.mContext).loadResource();
						} else {
							showUploadWxInfoDialog();
						}
					}

				} else {
					TeamInfoLoader.getInstance(App.mContext).loadResource();
				}
			} else if (action.equals(UserManager.getInstance(context).getUserInfoAction())) {//获取用户信息
				// Answers loadUserInfoByPhone from the one-tap success path. An empty WeChat id
				// means the phone has no WeChat binding, so the phone login goes ahead; a bound
				// phone gets the choice dialog. A failed lookup also logs in by phone.
				String phone = intent.getStringExtra("phone");
				if (isSuccess) {
					User user = UserManager.getInstance(context).getUserInfoByPhone(phone);
					if (TextUtils.isEmpty(user.getWechat())) {//可以用wechatid作为手机是否注册的判断
						loginByPhone(phone);
					} else {
						WaitDialog.cancel(UserLoginActivityWx.this);
						showHaveBindWxDialog(phone);
					}
				} else {
					loginByPhone(phone);
				}
			} else if (action.equals(TeamInfoLoader.getInstance(App.mContext).getAction())) {//加载任务信息
				// This is the last step of each success path: invite-code handling runs, and the
				// activity finishes even if that step throws.
				try {
					autoBindInviteCode();
					finish();
				} catch (Exception e) {
					finish();
				}
			}
		}
	};

	@Override
	public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
		try {
			if (SHARE_MEDIA.WEIXIN == media) {

				String unionid = data.get("unionid");

				if (TextUtils.isEmpty(unionid)) {
					unionid = data.get("uid");
				}
				String openid = data.get("openid");
				UserManager.getInstance().loginByWechat(openid, unionid);

				mPlatformAuthUser = new User();
				mPlatformAuthUser.setUnionid(unionid);
				mPlatformAuthUser.setWechat(openid);
				if (!TextUtils.isEmpty(data.get("screen_name"))) {
					mPlatformAuthUser.setName(data.get("screen_name"));
				} else if (!TextUtils.isEmpty(data.get("name"))) {
					mPlatformAuthUser.setName(data.get("name"));
				}

				if (!TextUtils.isEmpty(data.get("profile_image_url"))) {
					mPlatformAuthUser.setIcon_url(data.get("profile_image_url"));
				} else if (!TextUtils.isEmpty(data.get("iconurl"))) {
					mPlatformAuthUser.setIcon_url(data.get("iconurl"));
				}

				if ("男".equals(data.get("gender"))) {
					mPlatformAuthUser.setGender("M");
				} else if ("女".equals(data.get("gender"))) {
					mPlatformAuthUser.setGender("F");
				}
				if (!TextUtils.isEmpty(data.get("province"))) {
					mPlatformAuthUser.setProvince(data.get("province"));
				}
				if (!TextUtils.isEmpty(data.get("city"))) {
					mPlatformAuthUser.setCity(data.get("city"));
				}

			} else if (SHARE_MEDIA.QQ == media) {
				// For QQ, the login token is openid with a fallback to uid, but the profile's QQ
				// field is set from openid alone.
				String userToken = data.get("openid");
				if (TextUtils.isEmpty(userToken)) {
					userToken = data.get("uid");
				}
				UserManager.getInstance().loginByQQ(userToken);

				mPlatformAuthUser = new User();
				mPlatformAuthUser.setQq(data.get("openid"));
				if (!TextUtils.isEmpty(data.get("screen_name"))) {
					mPlatformAuthUser.setName(data.get("screen_name"));
				} else if (!TextUtils.isEmpty(data.get("name"))) {
					mPlatformAuthUser.setName(data.get("name"));
				}

				if (!TextUtils.isEmpty(data.get("profile_image_url"))) {
					mPlatformAuthUser.setIcon_url(data.get("profile_image_url"));
				} else if (!TextUtils.isEmpty(data.get("iconurl"))) {
					mPlatformAuthUser.setIcon_url(data.get("iconurl"));
				}

				if ("男".equals(data.get("gender"))) {
					mPlatformAuthUser.setGender("M");
				} else if ("女".equals(data.get("gender"))) {
					mPlatformAuthUser.setGender("F");
				}
				if (!TextUtils.isEmpty(data.get("province"))) {
					mPlatformAuthUser.setProvince(data.get("province"));
				}
				if (!TextUtils.isEmpty(data.get("city"))) {
					mPlatformAuthUser.setCity(data.get("city"));
				}
			}
			// Gives the profile to UserManager for the bind check in the register-and-login
			// branch; an exception earlier in the method skips this step.
			UserManager.getInstance().setPlatformAuthUser(mPlatformAuthUser);
		} catch (Exception e) {
		}

	}

	@Override
	public void onStart(SHARE_MEDIA media) {
		Log.i("ccc", "onStart  " + media);
	}

	@Override
	public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
		Log.i("ccc", "onError   授权失败  ");
		DataCollect.getInstance(App.mContext).addEvent( UserLoginActivityWx.this, getString(R.string.login_wx_err), "code:" + action);
		showWXLoginFailDialog();
		WaitDialog.cancel(UserLoginActivityWx.this);
	}

	@Override
	public void onCancel(SHARE_MEDIA media, int action) {
		// A user cancel only closes the wait dialog and shows no message.
		Log.i("ccc", "onCancel   取消授权  ");
		WaitDialog.cancel(UserLoginActivityWx.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the activity result to UMShareAPI, which the Umeng SDK needs in order to
		// deliver the authorization outcome to this listener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/***********************************************************************************************************************
	 * 功能： 微信登录失败弹框
	 *
	 **********************************************************************************************************************/
	private String DIALOG_WXLOGIN_FAIL = "dialog_wx_login_fail";

	/**
	 * Submit opens the help page for WeChat login failure and dismisses the dialog; the close icon
	 * only dismisses. Neither one finishes the screen.
	 */
	private void showWXLoginFailDialog() {
		View contentView = LayoutInflater.from(UserLoginActivityWx.this)
				.inflate(com.my.m.R.layout.dialog_fail_close, null);
		TextView title = ((TextView) contentView.findViewById(com.my.m.R.id.dialog_title));
		title.setText(getString(R.string.login_platform_wx_failed));

		TextView des = ((TextView) contentView.findViewById(com.my.m.R.id.dialog_des));
		des.setText(getString(R.string.login_platform_wx_failed_des));
		contentView.findViewById(com.my.m.R.id.authorize_cancle).setVisibility(View.GONE);
		HashMap<Integer, String> list = new HashMap<Integer, String>();
		list.put(com.my.m.R.id.authorize_submit, getString(R.string.login_platform_wx_failed_btn));
		list.put(com.my.m.R.id.iv_close, "");
		DialogManager.getDialogManager().onShow(UserLoginActivityWx.this, contentView, list, DIALOG_WXLOGIN_FAIL, false,
				new DialogClickListener() {
					@Override
					public void onDialogItemClick(View dialog, String tag) {
						if (dialog.getId() == com.my.m.R.id.authorize_submit) {
							CouponManager.openHelp(UserLoginActivityWx.this,
									getString(R.string.url_login_wx_fail));
							DialogManager.getDialogManager().onCancel(UserLoginActivityWx.this, DIALOG_WXLOGIN_FAIL);
						} else if (dialog.getId() == com.my.m.R.id.iv_close) {
							DialogManager.getDialogManager().onCancel(UserLoginActivityWx.this, DIALOG_WXLOGIN_FAIL);
						}
					}
				});
	}

	/**
	 * Empty override, so the base class clipboard check does nothing on this screen.
	 */
	@Override
	protected void checkClipBoard(String data) {

	}

	/**
	 * Returns early when the team bean has a non-empty grade other than "1". A null bean or an
	 * empty grade goes on. The two later checks are exclusive on whether the invite_bind_code
	 * resource is empty, and both act only when the user has no friend code. For example, grade
	 * "1" with an empty resource opens BindInviteCodeActivity with from=login and the caller's
	 * invite_code, if any. Exceptions are swallowed, so the caller still finishes.
	 */
	private void autoBindInviteCode() {
		try {
			User user = UserManager.getInstance(App.mContext).getUser();
			TeamBean bean = TeamInfoLoader.getInstance(App.mContext).get();
			if (bean != null && //
					!TextUtils.isEmpty(bean.getUser_grade()) && //
					!bean.getUser_grade().equals("1")) {//不是普通用户，不自动绑定邀请码
				return;
			}

			String invite_code = getString(com.my.app.R.string.invite_bind_code);
			if (!TextUtils.isEmpty(invite_code) && TextUtils.isEmpty(user.getFriend_code())) {
				Intent intent = new Intent();
				intent.setClass(UserLoginActivityWx.this, BindInviteCodeActivity.class);
				intent.putExtra("invite_code", invite_code);
				startActivity(intent);
			}

			if (TextUtils.isEmpty(invite_code) && TextUtils.isEmpty(user.getFriend_code())) {
				Intent intent = new Intent();
				intent.setClass(UserLoginActivityWx.this, BindInviteCodeActivity.class);
				String outer_invite_code = getIntent().getStringExtra("invite_code");
				if (!TextUtils.isEmpty(outer_invite_code)) {
					intent.putExtra("invite_code", outer_invite_code);
				}
				intent.putExtra("from", "login");

				startActivity(intent);
			}
		} catch (Exception e) {
		}

	}
}
