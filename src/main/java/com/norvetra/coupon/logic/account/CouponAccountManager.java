/*
 * Keeps one shared account state for the coupon app and runs sign-in in two steps. A saved user_id
 * or an AlibcLogin openId goes through AccountLoader, and mAccountBroadcastReceiver catches the
 * result broadcast. On success that receiver stores the id, signs in to UserManager and ImManager,
 * and asks for activity news. It then either binds an invite code or opens the invite screen once.
 * A missing name or icon starts uploadUserInfo, whose own receiver rebroadcasts the result. Flags
 * make sure each receiver is registered only once, and loginOut or release unregisters them and
 * releases both loaders.
 */
package com.norvetra.coupon.logic.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.EntryManager;
import com.my.m.im.ImManager;
import com.my.m.user.User;
import com.my.m.user.UserManager;

import java.util.HashMap;

public class CouponAccountManager {

	/**
	 * Single shared instance; release sets it back to null, so the next getInstance builds a fresh
	 * manager with an empty CouponUser.
	 */
	private static CouponAccountManager mCouponAccountManager;
	/** CouponAccountManager上下文 */
	private Context mContext;
	/** 当前用户 */
	private CouponUser mCouponUser;

	private CouponAccountManager(Context context) {
		mContext = context;
		mCouponUser = new CouponUser();
	}

	/**
	 * Not synchronized; the context passed on the first call is kept, and contexts passed on later
	 * calls are ignored.
	 */
	public static CouponAccountManager getInstance(Context context) {
		if (mCouponAccountManager == null) {
			mCouponAccountManager = new CouponAccountManager(context);
		}
		return mCouponAccountManager;
	}

	/**
	 * 登录
	 */
	public void login() {
		loginSelfServer();
	}

	/**
	 * Parameters for the saved-id login, built only by loginSelfServer when it registers the
	 * receiver; it stays null if loginTaoBao registered first.
	 */
	LoadParam mAccountLp = null;
	/**
	 * True while mAccountBroadcastReceiver is registered on the application context; it blocks a
	 * second registration and tells loginOut and release whether to unregister.
	 */
	private boolean mAccountBroadcastInit;
	/**
	 * Handles the AccountLoader result; the boolean extra baseloader_status chooses between the
	 * full post-login sequence and a login_fail broadcast.
	 */
	BroadcastReceiver mAccountBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean status = intent.getBooleanExtra(
					"baseloader_status", false);
			// Only broadcasts carrying AccountLoader's action are handled; any other action is
			// ignored.
			if (intent.getAction().equals(
					AccountLoader.getInstance(mContext, mCouponUser,
							mAccountLp).getAction())) {
				if (status) {
					EntryManager.getInstance(mContext).setUserId(mCouponUser.getUser_id());
					SharedPreferences spUser = mContext.getSharedPreferences("coupon", Context.MODE_PRIVATE);
					mContext.sendBroadcast(new Intent("login_success"));
					// The profile counts as incomplete when name or icon_url is null or empty; the
					// upload fills both from the AlibcLogin session.
					if(mCouponUser.getName()==null||mCouponUser.getName().length()<=0||mCouponUser.getIcon_url()==null||mCouponUser.getIcon_url().length()<=0){
						uploadUserInfo();
					}
					//登陆服务器成功后，再登陆消息服务器
					User user = new User();
					user.setUser_id(mCouponUser.getUser_id());
					user.setAlim_pwd(mCouponUser.getAlim_pwd());
					UserManager.getInstance(mContext).setUser(user);
					ImManager.getInstance().login();
					
					//更新动态的记录时间
					SharedPreferences spApp = mContext.getSharedPreferences("app_info", Context.MODE_PRIVATE);
					// When nothing is stored, a fixed default timestamp is used; its space becomes
					// %20 so it fits a URL query. LastGetActivityMsgLoader.parse overwrites
					// last_time whenever it receives a non-empty data array.
					String lastTime = spApp.getString("last_time", "2017-08-17 00:00:00").replace(" ", "%20");

					HashMap<String, String> lastTimeParams = new HashMap<String, String>();
					lastTimeParams.put("user_id", CouponAccountManager.getInstance(mContext).getCouponUser().getUser_id());
					lastTimeParams.put("time", lastTime);
					LastGetActivityMsgLoader.getInstance(mContext).loadWithParams(lastTimeParams);

					// Saving the id lets loginSelfServer sign in on a later start without going
					// through AlibcLogin.
					spUser.edit().putString("user_id", mCouponUser.getUser_id()).commit();
					// The invite code comes from ApkUtil.getApkInfo; it is bound only when it is
					// non-empty and the user has no friend_code yet.
					String invience_code=ApkUtil.getApkInfo(mContext);
					String friend_code=mCouponUser.getFriend_code();
					if(invience_code!=null&&invience_code.length()>0&&(friend_code==null||friend_code.equals(""))){
						//设置绑定邀请码实体
						BindInviteCodeLoader bindInviteCodeLoader=BindInviteCodeLoader.getInstance(mContext,UserManager.getInstance(mContext).getUser());
						LoadParam lp = new LoadParam();
						lp.addPostParams("code",invience_code);
						lp.addPostParams("user_id",getInstance(mContext).getCouponUser().getUser_id());
						bindInviteCodeLoader.addLoadParam(lp);
						bindInviteCodeLoader.loadResource();
					}else{
						// With no apk code and no friend_code, the bind screen opens at most once:
						// need_jump_invite goes from 0 to 1 before the start attempt and is never
						// set back to 0 in this class.
						if(friend_code==null||friend_code.equals("")){
							mContext.getSharedPreferences("app_info", Context.MODE_PRIVATE);
							int oldNeedJump=spUser.getInt("need_jump_invite", 0);
							if(oldNeedJump==0){
								spUser.edit().putInt("need_jump_invite", 1).commit();
								//跳转到绑定页面
								try {
									// The activity class is resolved by name at run time; if that
									// fails, the exception is caught and nothing is shown, but
									// need_jump_invite is already 1.
									Intent invience_act_intent=new Intent(mContext, Class.forName("com.briroza.findplug.activity.BindInviteCodeActivity"));
									invience_act_intent.putExtra("from", "login");
									mContext.startActivity(invience_act_intent);
								}catch (Exception e){

								}
							}
						}
					}
				} else {
					mContext.sendBroadcast(new Intent("login_fail"));
				}
			}
		}
	};

	/**
	 * Uses the user_id saved by an earlier successful login; an empty value means no session and
	 * is reported as not_login. The receiver is registered before loadResource, so it is already
	 * listening when the result broadcast is sent.
	 */
	private void loginSelfServer() {
		SharedPreferences spUser = mContext.getSharedPreferences("coupon", Context.MODE_PRIVATE);
		String taobaoId = spUser.getString("user_id", "");
		if (!taobaoId.equals("")) {
			if (!mAccountBroadcastInit) {
				mAccountLp = new LoadParam();
				mAccountLp.addParams("user_id", taobaoId);
				IntentFilter iFilter = new IntentFilter(
						AccountLoader.getInstance(mContext, mCouponUser,
								mAccountLp).getAction());
				mContext.getApplicationContext().registerReceiver(
						mAccountBroadcastReceiver, iFilter);
				mAccountBroadcastInit = true;
			}
			AccountLoader.getInstance(mContext, mCouponUser, mAccountLp)
					.loadResource();

		}else {
			mContext.sendBroadcast(new Intent("not_login"));
		}

	}

	/**
	 * Handles three cases. If AlibcLogin is signed in and a user id is known, only a missing
	 * profile is uploaded. If it is signed in with no id, an AccountLoader login keyed by the
	 * session openId starts. If it is not signed in, the AlibcLogin UI is shown first and the same
	 * login runs on success.
	 */
	public void loginTaoBao() {

		if (AlibcLogin.getInstance().isLogin()) {
			if(mCouponUser.getUser_id()!=null&&mCouponUser.getUser_id().length()>0){
				if(mCouponUser.getName()==null||mCouponUser.getName().length()<=0||mCouponUser.getIcon_url()==null||mCouponUser.getIcon_url().length()<=0){
					uploadUserInfo();
				}
			}else{
				// lp is built only when the receiver is registered here; if it was already
				// registered, null is passed to AccountLoader.getInstance.
				LoadParam lp = null;
				if (!mAccountBroadcastInit) {
					lp = new LoadParam();
					lp.addParams("taobao_id", AlibcLogin.getInstance().getSession().openId);
					IntentFilter iFilter = new IntentFilter(
							AccountLoader.getInstance(mContext, mCouponUser, lp).getAction());
					mContext.getApplicationContext().registerReceiver(
							mAccountBroadcastReceiver, iFilter);
					mAccountBroadcastInit = true;
				}
				AccountLoader.getInstance(mContext, mCouponUser, lp).loadResource();
			}


		} else {
			AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
				@Override
				public void onSuccess(int i, String s, String s1) {

					LoadParam lp = null;
					if (!mAccountBroadcastInit) {
						lp = new LoadParam();
						lp.addParams("taobao_id", AlibcLogin.getInstance().getSession().openId);
						IntentFilter iFilter = new IntentFilter(
								AccountLoader.getInstance(mContext, mCouponUser, lp).getAction());
						mContext.getApplicationContext().registerReceiver(
								mAccountBroadcastReceiver, iFilter);
						mAccountBroadcastInit = true;
					}
					AccountLoader.getInstance(mContext, mCouponUser, lp).loadResource();
				}

				@Override
				public void onFailure(int i, String s) {
					// Sends the same login_fail action that the account receiver sends on a failed
					// load, so listeners treat both cases alike.
					Toast.makeText(mContext, "登录失败 " , Toast.LENGTH_LONG).show();
					mContext.sendBroadcast(new Intent("login_fail"));
				}
			});
		}

	}

	/**
	 * Upload parameters, built once from the AlibcLogin session's nick and avatarUrl when the
	 * upload receiver is first registered.
	 */
	LoadParam mUploadLp = null;
	private boolean mUploadBroadcastInit;
	/**
	 * Turns the UploadUserInfoLoader result into an upload_success or upload_fail broadcast.
	 */
	BroadcastReceiver mUploadBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean status=intent.getBooleanExtra("baseloader_status", false);
			if(intent.getAction().equals(UploadUserInfoLoader.getInstance(mContext,mCouponUser,mUploadLp).getAction())){
				if(status){
					mContext.sendBroadcast(new Intent("upload_success"));
				}else{
					mContext.sendBroadcast(new Intent("upload_fail"));
				}
			}
		}
	};

	/**
	 * Called from the account receiver and from loginTaoBao when name or icon is empty; later
	 * uploads reuse the id, nick and avatar captured at first registration until loginOut or
	 * release clears the flag.
	 */
	private void uploadUserInfo() {
		if (!mUploadBroadcastInit) {
			mUploadLp = new LoadParam();

			mUploadLp.addParams("user_id", mCouponUser.getUser_id());
			mUploadLp.addParams("name", AlibcLogin.getInstance().getSession().nick);
			mUploadLp.addParams("icon_url", AlibcLogin.getInstance().getSession().avatarUrl);

			IntentFilter iFilter = new IntentFilter(UploadUserInfoLoader.getInstance(mContext,mCouponUser,mUploadLp).getAction());
			mContext.getApplicationContext().registerReceiver(mUploadBroadcastReceiver, iFilter);
			mUploadBroadcastInit=true;
		}
		UploadUserInfoLoader.getInstance(mContext,mCouponUser,mUploadLp).loadResource();
	}

	public CouponUser getCouponUser(){
		return mCouponUser;
	}

	/**
	 * 检测登录
	 * 
	 */
	public boolean isLogin() {
		// Logged in means user id, name and icon_url are all non-empty; an id alone counts as not
		// logged in, and in that case autoLogin calls loginTaoBao again.
		if(mCouponUser.getUser_id()!=null&&mCouponUser.getUser_id().length()>0 &&mCouponUser.getName()!=null&&mCouponUser.getName().length()>0 && mCouponUser.getIcon_url()!=null&&mCouponUser.getIcon_url().length()>0 ){
			return true;
		}
		return false;
	}

	/**
	 * Acts only when an AlibcLogin session already exists, so it never shows the login UI.
	 */
	public void autoLogin(){
		if(AlibcLogin.getInstance().isLogin()){
			if(!isLogin()){
				loginTaoBao();
			}
		}
	}

	/**
	 * 退出登录
	 * 
	 */
	public void loginOut(Activity context) {

		// Local state is cleared only after AlibcLogin logout succeeds; on failure the saved
		// user_id and the CouponUser fields stay as they are.
		AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
			@Override
			public void onSuccess(int i, String s, String s1) {
				// Clearing the saved id makes the next loginSelfServer call broadcast not_login.
				mContext.getSharedPreferences("coupon", Context.MODE_PRIVATE).edit().putString("user_id", "").commit();
				mCouponUser.setUser_id("");
				mCouponUser.setName("");
				mCouponUser.setSex(0);
				mCouponUser.setPhone("");
				mCouponUser.setIcon_url("");
				mCouponUser.setFriend_code("");
				mCouponUser.setBirthday("");
				mCouponUser.setCreate_time("");
				mCouponUser.setInvitation_code("");
				mCouponUser.setQq_app_id("");
				mCouponUser.setWechat_app_id("");
				mCouponUser.setUnionid("");
				mCouponUser.setEasemob_password("");
				mCouponUser.setTaobao_id("");

				mContext.sendBroadcast(new Intent("logout_success"));

				// Resetting the flags makes a later login register the receivers again and rebuild
				// their parameters.
				if(mAccountBroadcastInit){
					mContext.getApplicationContext()
							.unregisterReceiver(mAccountBroadcastReceiver);
					mAccountBroadcastInit=false;
				}

				if(mUploadBroadcastInit){
					mContext
							.getApplicationContext()
							.unregisterReceiver(mUploadBroadcastReceiver);
					mUploadBroadcastInit=false;
				}

				AccountLoader.getInstance(mContext,mCouponUser,mAccountLp).release();
				UploadUserInfoLoader.getInstance(mContext,mCouponUser,mUploadLp).release();
				UserManager.getInstance(mContext).logout();
				Toast.makeText(mContext, "退出登录成功 ", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(mContext, "退出登录失败 "+code+msg, Toast.LENGTH_SHORT).show();
				mContext.sendBroadcast(new Intent("logout_fail"));
			}
		});



	}

	/**
	 * Afterwards this instance holds a null context and user, and the singleton slot is empty, so
	 * callers must use getInstance again.
	 */
	public void release() {
		if(mAccountBroadcastInit){
			mContext.getApplicationContext().unregisterReceiver(mAccountBroadcastReceiver);
			mAccountBroadcastInit=false;
		}
		if(mUploadBroadcastInit){
			mContext.getApplicationContext().unregisterReceiver(mUploadBroadcastReceiver);
			mUploadBroadcastInit=false;
		}
		// Loaders are released before mContext is cleared, because their getInstance calls take
		// mContext.
		AccountLoader.getInstance(mContext, mCouponUser, mAccountLp)
				.release();
		UploadUserInfoLoader.getInstance(mContext, mCouponUser, mUploadLp).release();
		mCouponAccountManager = null;
		mCouponUser = null;
		mContext = null;
	}
}
