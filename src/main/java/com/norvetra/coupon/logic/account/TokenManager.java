/*
 * Runs the account's Taobao binding flow through the Alibc login SDK. getToken checks the feature
 * switch and the app login, then compareTbId decides whether to open the OAuth code page, unbind,
 * or report a conflict. The code comes back through onGetCode, which exchanges it on a worker
 * thread. The resulting JSON reaches onGetToken, which saves it to the "token_info" preferences
 * and calls loadToken to register the binding on the server. Progress and failures go to the
 * single GetTokenListener, and mType carries the requested pdumtype from getToken through to
 * loadToken.
 */
package com.norvetra.coupon.logic.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.example.coupon_logic.R;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.my.m.user.UnBindCallBackLoader;
import com.my.m.user.UserInfoCallbackLoader;
import com.my.m.user.UserManager;

import java.util.HashMap;

import org.json.JSONObject;

public class TokenManager {

	/**
	 * Filled by getInstance with the first context passed in; later contexts are ignored.
	 */
	public static TokenManager mTokenManager;
	private Context mContext;
	/**
	 * Error codes given to GetTokenListener.onBindFail; this class only sends HASBIND and OTHER.
	 */
	public static final String BINDFAIL_ERROR_CODE_CANCEL = "66000";
	public static final String BINDFAIL_ERROR_CODE_HASBIND = "66001";
	public static final String BINDFAIL_ERROR_CODE_ERRID = "66002";
	public static final String BINDFAIL_ERROR_CODE_OTHER = "66003";
	private GetTokenListener mGetTokenListener;
	/**
	 * Set on every getToken call, even when the call returns early, and read later by onGetToken.
	 */
	private String mType = "all";
	private String DIALOG_TAOBAO_UNBIND = "dialog_taobao_un_bind";

	private TokenManager(Context context) {
		this.mContext = context;
	}

	public static TokenManager getInstance(Context context) {
		if (mTokenManager == null) {
			mTokenManager = new TokenManager(context);
		}
		return mTokenManager;
	}

	public void getToken(final Context context) {
		// Uses the static pdumtype, which is "all" unless other code changes it.
		getToken(context, pdumtype);
	}

	public void getToken(final Context context, String type) {
		mType = type;
		// Returns when the resource switch is exactly "0"; any other value lets the flow continue.
		if (App.string("tb_special_switch").equals("0")) {// 开启才有
			return;
		}
		if (!UserManager.getInstance().isLogin()) {// 必须是登陆的
			return;
		}
		if (AlibcLogin.getInstance().isLogin()) {
			compareTbId(context);
		} else {
			// When there is no Alibc session, login is shown first, and only success goes on to
			// compareTbId.
			AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
				@Override
				public void onSuccess(int code, String msg, String data) {
					compareTbId(context);
				}

				@Override
				public void onFailure(int code, String msg) {
					if (mGetTokenListener != null) {
						mGetTokenListener.onCancle();
					}
					Toast.makeText(mContext, "授权失败 ", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * There are three cases. If a Taobao id is stored and a session exists, a matching openId goes
	 * straight to getCode; a different one shows the conflict dialog when the context is an
	 * Activity and otherwise unbinds silently. If no id is stored but the session has an openId,
	 * the server is asked whether that openId already belongs to another user. In every other
	 * case, getCode runs.
	 */
	private void compareTbId(final Context context) {
		// 检查该淘宝id，是否已绑定
		String taobao_id = UserManager.getInstance().getUser().getTaobao_id();
		if (!TextUtils.isEmpty(taobao_id) && AlibcLogin.getInstance().getSession() != null) {
			String openid = AlibcLogin.getInstance().getSession().openId;
			if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(taobao_id) && openid.equals(taobao_id)) {
				// 淘宝id相同，直接拿code
				getCode();
			} else {
				if (context instanceof Activity) {
					// 已绑定其他淘宝账号，提示无法重复绑定
					showWXLoginFailDialog(context);
				} else {
					unBindTaobao(context);
				}
			}
		} else if (TextUtils.isEmpty(taobao_id) && AlibcLogin.getInstance().getSession() != null && !TextUtils.isEmpty(AlibcLogin.getInstance().getSession().openId)) {
			// 检测淘宝账号是否已绑定其他微信账号
			new UserInfoCallbackLoader(context, new BaseCallBackLoader.LoaderListener() {
				@Override
				public void onloadOver(boolean isRequestSuccess, String errorStr, HashMap<String, String> param, BaseCallBackLoader loader) {
					try {
						if (isRequestSuccess) {
							UserInfoCallbackLoader userLoader = (UserInfoCallbackLoader) loader;
							// Success here means the openId is already bound elsewhere: the phone
							// is masked, the Alibc session is logged out and HASBIND is reported.
							// A failed lookup instead lets binding go ahead through getCode.
							String phone = userLoader.getUserInfo(AlibcLogin.getInstance().getSession().openId).getPhone();
							StringBuffer phoneStr = new StringBuffer();
							phoneStr.append(phone.substring(0, 3));
							phoneStr.append("****");
							// Masks the middle digits, e.g. "12345678901" becomes "123****8901". A
							// phone shorter than 7 characters or a null phone throws, and the
							// catch below calls getCode.
							phoneStr.append(phone.substring(7, phone.length()));

							// Each "x" in the resource text is replaced with the masked phone.
							String errorBind = App.string("dialog_tb_unbind_4").replace("x", phoneStr.toString());
							AlibcLogin.getInstance().logout(new AlibcLoginCallback() {

								@Override
								public void onSuccess(int arg0, String arg1, String arg2) {

								}

								@Override
								public void onFailure(int arg0, String arg1) {
								}
							});
							if (mGetTokenListener != null) {
								mGetTokenListener.onBindFail(errorBind, BINDFAIL_ERROR_CODE_HASBIND);
							}
						} else {
							getCode();
						}
					} catch (Exception e) {
						getCode();
					}
				}
			}).taobao(AlibcLogin.getInstance().getSession().openId);
		} else {
			getCode();
		}
	}

	public void refreshToken() {
		SharedPreferences sp = mContext.getSharedPreferences("token_info", Context.MODE_PRIVATE);
		String access_token = sp.getString("access_token", "");
		if (TextUtils.isEmpty(access_token)) {
			return;
		}
		String refresh_token = sp.getString("refresh_token", "");
		Long expires_in = sp.getLong("expires_in", -1);
		// Adds two days to now, then deletes the token when expiry minus that is under 27 days, so
		// whenever less than 29 days remain. For example, expiry 30 days away gives 28 days, which
		// is kept, while 20 days away gives 18 days, which is deleted. Deletion only clears
		// storage and requests no new token.
		Long current_time = System.currentTimeMillis() + (2 * 24 * 60 * 60 * 1000L);
		Long close_expir_time = expires_in - current_time;
		if (close_expir_time < 27 * 24 * 60 * 60 * 1000L) {// 重新拿token
			deleteToken();
		}
	}

	/**
	 * Opens the web view activity by class name on the OAuth authorize page, built from the
	 * client_id and redirect_uri resources. Any failure, such as the class being absent, is
	 * swallowed, so no listener is told.
	 */
	private void getCode() {
		try {
			DataCollect.getInstance(mContext).addEvent(mContext, App.string("zc_get_relation_code"));
			Class<?> clildClass = Class.forName("com.norvetra.coupon.activity.AliWebViewActivity");
			Intent intent = new Intent(mContext, clildClass);
			intent.putExtra("url", "https://oauth.taobao.com/authorize?response_type=code" + "&client_id=" + App.string("client_id") + "&redirect_uri=" + App.string("redirect_uri")
					+ "&state=1212&view=wap");
			intent.putExtra("title", "淘宝授权登录");
			// mContext may not be an Activity, so starting the activity depends on the context
			// stored by getInstance.
			mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void onGetCodeFail() {
		if (mGetTokenListener != null) {
			mGetTokenListener.onCancle();
		}
	}

	/**
	 * The network load runs on a new thread, so callbacks from AccessTokenLoader may arrive off
	 * the main thread.
	 */
	public void onGetCode(final String result) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("code", result);
				params.put("state", "1212");
				params.put("grant_type", "authorization_code");
				AccessTokenLoader.getInstance(mContext).loadToken(params);
			}
		}).start();
	}

	public void loadToken(String type, final String access_token) {
		HashMap<String, String> tokenParams = new HashMap<String, String>();
		tokenParams.put("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
		tokenParams.put("accesstoken", access_token);
		// "rid" is sent only when it was asked for and a special id is already known; otherwise
		// "all" is sent.
		tokenParams.put("pdumtype", type.equals("rid") && !TextUtils.isEmpty(UserManager.getInstance().getUser().getSpecial_id()) ? "rid" : "all");
		new SpecialIdCallBackLoader(mContext, new BaseCallBackLoader.LoaderListener() {

			@Override
			public void onloadOver(boolean isRequestSuccess, String message, HashMap<String, String> param, BaseCallBackLoader loader) {
				if (isRequestSuccess) {
					// For "rid" with no relation id yet, a second request (loadRelationId) decides
					// success, so onBindSuccess is not called here.
					if (type.equals("rid") && TextUtils.isEmpty(UserManager.getInstance().getUser().getRelation_id())) {
						loadRelationId(access_token);
					} else {
						// 绑定成功
						if (mGetTokenListener != null) {
							mGetTokenListener.onBindSuccess();
						}
					}
					// Needs a live Alibc session; the openId and nick of that session become the
					// bound Taobao id.
					if (TextUtils.isEmpty(UserManager.getInstance().getUser().getTaobao_id())) {
						// 绑定淘宝id
						UserManager.getInstance().bindTaoBao(AlibcLogin.getInstance().getSession().openId, AlibcLogin.getInstance().getSession().nick, true);
					}
				} else {
					AlibcLogin.getInstance().logout(new AlibcLoginCallback() {

						@Override
						public void onSuccess(int arg0, String arg1, String arg2) {

						}

						@Override
						public void onFailure(int arg0, String arg1) {
						}
					});
					// Both the listener and the toast are posted to the main looper because this
					// callback's thread is not guaranteed.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (mGetTokenListener != null) {
								mGetTokenListener.onBindFail("" + message, BINDFAIL_ERROR_CODE_OTHER);
							}
							Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).loadWithParams(tokenParams);
	}

	private void loadRelationId(String access_token) {
		HashMap<String, String> tokenParams = new HashMap<String, String>();
		tokenParams.put("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
		tokenParams.put("accesstoken", access_token);
		tokenParams.put("pdumtype", "rid");
		new SpecialIdCallBackLoader(mContext, new BaseCallBackLoader.LoaderListener() {

			@Override
			public void onloadOver(boolean isRequestSuccess, String message, HashMap<String, String> param, BaseCallBackLoader loader) {
				if (isRequestSuccess) {
					if (mGetTokenListener != null) {
						mGetTokenListener.onBindSuccess();
					}
				} else {
					// Here the listener is called on the callback's own thread and only the toast
					// is posted to the main thread.
					if (mGetTokenListener != null) {
						mGetTokenListener.onBindFail("" + message, BINDFAIL_ERROR_CODE_OTHER);
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).loadWithParams(tokenParams);
	}

	/**
	 * Default type used by the one-argument getToken.
	 */
	public static String pdumtype = "all";

	/**
	 * A missing or non-numeric field throws and leads to onFail. On success, onSuccess fires once
	 * the bind request has started, before its outcome is known, which is reported separately
	 * through onBindSuccess or onBindFail.
	 */
	public void onGetToken(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String access_token = jsonObject.getString("access_token");
			String refresh_token = jsonObject.getString("refresh_token");
			int expire_in = jsonObject.getInt("expires_in");
			int re_expires_in = jsonObject.getInt("re_expires_in");
			saveToken(access_token, refresh_token, expire_in, re_expires_in);
			loadToken(mType, access_token);
			if (mGetTokenListener != null) {
				mGetTokenListener.onSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mGetTokenListener != null) {
				mGetTokenListener.onFail();
			}
		}
	}

	/**
	 * 保存token及其过期时间
	 */
	private void saveToken(final String access_token, String refresh_token, int expires_in, int re_expires_in) {
		// "token_info" is the same store that refreshToken reads and deleteToken clears; commit
		// writes synchronously. For example, re_expires_in of 86400 seconds is stored as now plus
		// 86,400,000 ms.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("token_info", Context.MODE_PRIVATE).edit();
		editor.putString("access_token", access_token);
		editor.putString("refresh_token", refresh_token);
		long currentTime = System.currentTimeMillis();
		// Expiry is stored as the current time plus the given value in seconds, converted to milliseconds.
		editor.putLong("expires_in", currentTime + expires_in * 1000L);
		editor.putLong("re_expires_in", currentTime + re_expires_in * 1000L);
		editor.commit();
	}

	/**
	 * The empty access_token makes refreshToken return early; the expiries are reset to -1.
	 */
	public void deleteToken() {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("token_info", Context.MODE_PRIVATE).edit();
		editor.putString("access_token", "");
		editor.putString("refresh_token", "");
		long currentTime = -1;
		editor.putLong("expires_in", currentTime);
		editor.putLong("re_expires_in", currentTime);
		editor.commit();
	}

	/**
	 * onCancle signals a failed Alibc login or a failed code fetch; onFail signals token JSON that
	 * could not be parsed; the bind callbacks report the server-side binding.
	 */
	public interface GetTokenListener {
		public void onSuccess();

		public void onCancle();

		public void onFail();
		
		//淘宝授权成功后，绑定失败回调
		public void onBindFail(String msg, String errorCode);
		
		public void onBindSuccess();
	}

	public void setmGetTokenListener(GetTokenListener mGetTokenListener) {
		this.mGetTokenListener = mGetTokenListener;
	}

	/**
	 * Asks the server to unbind the current Taobao account, and restarts authorization with
	 * getCode on success; otherwise the server message is shown.
	 */
	private void unBindTaobao(final Context context) {
		UnBindCallBackLoader unBindCallBackLoader = new UnBindCallBackLoader(context, new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(boolean isRequestSuccess, String rightsStr, HashMap<String, String> param, BaseCallBackLoader loader) {
				if (isRequestSuccess) {
					getCode();
				} else {
					Toast.makeText(context, rightsStr, Toast.LENGTH_LONG).show();
				}
			}
		});
		unBindCallBackLoader.tb();
	}

	/**
	 * Casts context to Activity, so it is reached only from the branch in compareTbId that checked
	 * instanceof Activity. Confirm unbinds and closes the dialog, and cancel only closes it. The
	 * dialog is tracked under the DIALOG_TAOBAO_UNBIND key for onCancel.
	 */
	private void showWXLoginFailDialog(final Context context) {
		View dialogView = LayoutInflater.from(context).inflate(App.layout("dialog_fail"), null);
		TextView dialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
		dialog_title.setText(App.string("dialog_tb_unbind_1"));

		TextView dialog_des = (TextView) dialogView.findViewById(R.id.dialog_des);
		dialog_des.setText(App.string("dialog_tb_unbind_2"));
		HashMap<Integer, String> content = new HashMap<Integer, String>();
		content.put(R.id.authorize_submit, App.string("dialog_tb_unbind_3"));
		content.put(R.id.authorize_cancle, App.string("common_cancel"));
		DialogManager.getDialogManager().onShow((Activity) context, dialogView, content, DIALOG_TAOBAO_UNBIND, false, new DialogClickListener() {
			@Override
			public void onDialogItemClick(View view, String dialog_key) {
				if (view.getId() == R.id.authorize_submit) {
					unBindTaobao(context);
					DialogManager.getDialogManager().onCancel((Activity) context, DIALOG_TAOBAO_UNBIND);
				} else if (view.getId() == R.id.authorize_cancle) {
					// 取消退出
					DialogManager.getDialogManager().onCancel((Activity) context, DIALOG_TAOBAO_UNBIND);
				}
			}
		});
	}
}
