/*
 * Routes a goods item to a product detail view and runs the authorization, login, clipboard and
 * help-page steps around it. The detail view is opened either natively through the AlibcTrade SDK
 * or in AliSdkWebViewProxyActivity. The static openType, together with the remote "detail_jump"
 * config value, picks between the two. The authorization dialogs chain through tbLogin, which
 * stores the calling context in mContext and registers one shared token listener. That listener's
 * cancel and bind-fail callbacks hop to the main thread to show follow-up dialogs, and the context
 * is cleared when binding succeeds or the user gives up. The other helpers copy text, upload click
 * statistics, prompt for login and open help pages.
 */
package com.norvetra.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.briroza.findplug.PlugApplication;
import com.norvetra.coupon.activity.AliSdkWebViewProxyActivity;
import com.norvetra.coupon.logic.account.TokenManager;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.ServerStatisticLoader;
import com.norvetra.coupon.logic.goods.SpecialUrlLoader;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.my.ui.UserLoginActivityWx;

import java.util.HashMap;
import java.util.regex.Pattern;

public class CouponManager {
	public static int detailWebLoadTime = 5000;// 淘宝网页详情进入页面加载时间，以毫秒为单位
	/**
	 * Last text passed to copy(context, text, isTips); the same value also goes to
	 * PlugApplication.mCurCopy and to the "coupon_clipboard" preferences.
	 */
	public static String copyText;// 复制内容

	// 打开淘宝的方式
	public static final int OPEN_TYPE_WEB = 1;// 网页方式
	public static final int OPEN_TYPE_NATIVE = 2;// 原生
	/**
	 * Starts as web. setOpenType changes it, and the three-argument openDetainActivity also
	 * overwrites it whenever the config forces a mode, so that change persists for later calls.
	 */
	private static int openType = OPEN_TYPE_WEB;// 打开页面方式

	/**
	 * Context that started the current authorization in tbLogin; the shared token listener reads
	 * it to decide where failure dialogs appear. Bind success, giving up in the fail dialog, or
	 * any click in the error dialog sets it back to null.
	 */
	private static Context mContext;

	public static int getOpenType() {
		return openType;
	}

	/**
	 * The config value "detail_jump" decides, with "0" as the default when it is absent. With "0"
	 * the caller's type is used, "1" forces web, and any other value, such as "2", forces native.
	 */
	public static void setOpenType(int type) {
		if (Config.getConfig().getString("detail_jump", "0").equals("0")) {
			openType = type;
		} else if (Config.getConfig().getString("detail_jump", "0").equals("1")) {// web
			openType = OPEN_TYPE_WEB;
		} else {
			openType = OPEN_TYPE_NATIVE;
		}

	}

	/**
	 * matches() requires the whole string to be digits, so "12345" gives true and "123a" gives
	 * false. Because of the star, an empty string also gives true. Callers must not pass null.
	 */
	private static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 打开淘宝原生界面
	 * 
	 * @param url
	 * @param goodsId
	 */
	public static void openTBNativeDetail(final Activity context, String url, String goodsId) {
		Log.i("ccc", "openTBNativeDetail  " + goodsId + "   " + url);

		// The pid comes from a string resource; the other two taoke arguments are left empty and
		// null.
		String pid = context.getString(R.string.ali_pid_tb);
		AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid, "", null);

		// Requests native opening with client type "taobao". The back scheme lets the client
		// return to this app, and a failed native launch falls back to the download failure mode.
		AlibcShowParams showParams = new AlibcShowParams();
		showParams.setOpenType(OpenType.Native);
		showParams.setClientType("taobao");
		showParams.setBackUrl("alisdk://");// 调用百川sdk后，从手淘内部返回的scheme，如果你的应用想重新返回自己的应用，scheme需要自己配置
		showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

		HashMap<String, String> trackParams = new HashMap<String, String>();

		// A non-empty url always wins and is opened as a URL. Otherwise an all-digit goodsId opens
		// a detail page by id, and any other goodsId is treated as a URL. Example: url null with
		// goodsId "5551234" builds an AlibcDetailPage, while goodsId "item?id=1" goes to
		// openByUrl. If both are null, urlId stays "" and openByUrl is still called.
		AlibcDetailPage detailPage = null;
		String urlId = "";
		if (url != null && !url.equals("")) {
			urlId = url;
		} else if (goodsId != null) {
			// 纯数字按商品id打开，否则当作链接
			if (isNumeric(goodsId)) {
				detailPage = new AlibcDetailPage(goodsId);
			} else {
				urlId = goodsId;
			}
		}

		if (detailPage == null) {
			AlibcTrade.openByUrl(context, "", urlId, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams,
					trackParams, new AlibcTradeCallback() {
						@Override
						public void onTradeSuccess(AlibcTradeResult tradeResult) {
						}

						@Override
						public void onFailure(int code, String msg) {
							// Only failure code -1 is shown to the user, using the SDK's own
							// message; every other code is just logged.
							Log.i("ccc", "onFailure   " + msg + "    " + code);
							if (code == -1) {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			AlibcTrade.openByBizCode(context, detailPage, null, new WebViewClient(), new WebChromeClient(), "detail", showParams, taokeParams,
					trackParams, new AlibcTradeCallback() {
						@Override
						public void onTradeSuccess(AlibcTradeResult tradeResult) {
						}

						@Override
						public void onFailure(int code, String msg) {
							// In the by-id branch, code -1 shows a fixed text instead of the SDK
							// message.
							if (code == -1) {
								Toast.makeText(context, "唤端失败，失败模式为none", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		// Recorded as soon as the open call returns, whatever the callbacks later report.
		DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_detail_open_tb_native), "native");
	}

	/**
	 * Tag that DialogManager uses to find and cancel this particular dialog.
	 */
	private static String mDialog_Authorize = "dialog_authorize";

	public static void showAuthorizeDialog(Context context) {
		// Uses TokenManager.pdumtype as the default authorization type.
		showAuthorizeDialog(context, TokenManager.pdumtype);
	}

	/**
	 * The context must be an Activity, because DialogManager calls cast it. Every button except
	 * help closes the dialog.
	 */
	public static void showAuthorizeDialog(final Context context, final String type) {
		View shareView = LayoutInflater.from(context).inflate(R.layout.dialog_authorize, null);
		CircleImageView headPic = (CircleImageView) shareView.findViewById(R.id.fragment_myaccount_login_image);
		Glide.with(context).load(R.drawable.ic_launcher).transform(new CircleImageView.GlideCircleTransform(context)).into(headPic);

		TextView helpTV = (TextView) shareView.findViewById(R.id.dialog_des_help);
		helpTV.setVisibility(View.VISIBLE);
		helpTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		helpTV.getPaint().setAntiAlias(true);

		HashMap<Integer, String> buttonTexts = new HashMap<Integer, String>();
		buttonTexts.put(R.id.authorize_cancle, context.getString(R.string.common_cancel));
		buttonTexts.put(R.id.authorize_submit, context.getString(R.string.layout_dialog_authorize_button_1));
		buttonTexts.put(R.id.iv_close, "");
		buttonTexts.put(R.id.dialog_des_help, context.getString(R.string.layout_dialog_authorize_6));
		// Keys are view ids and values are button texts; iv_close gets an empty text.
		DialogManager.getDialogManager().onShow((Activity) context, shareView, buttonTexts, mDialog_Authorize, false,
				new DialogClickListener() {
					@Override
					public void onDialogItemClick(View target, String buttonText) {
						// Submit starts the token flow with the same type before closing the
						// dialog.
						if (target.getId() == R.id.authorize_submit) {// 去授权
							tbLogin(context, type);
							// 取消对话框
							DialogManager.getDialogManager().onCancel((Activity) context, mDialog_Authorize);
						} else if (target.getId() == R.id.authorize_cancle) {// 取消对话框
							DialogManager.getDialogManager().onCancel((Activity) context, mDialog_Authorize);
						} else if (target.getId() == R.id.iv_close) {// 取消对话框
							DialogManager.getDialogManager().onCancel((Activity) context, mDialog_Authorize);
							showAuthorizeFailDialog(context);
						} else if (target.getId() == R.id.dialog_des_help) {
							// 打开授权说明
							CouponManager.openHelp(context, context.getString(R.string.url_tb_login_reason));
						}

					}
				});
	}

	public static void tbLogin(final Context context) {
		tbLogin(context, TokenManager.pdumtype);
	}

	/**
	 * The context is saved so the listener callbacks, which may arrive off the main thread, can
	 * show dialogs on it. The listener is one static instance, reused by every call.
	 */
	public static void tbLogin(final Context context, String type) {
		TokenManager.getInstance(context).getToken(context, type);
		mContext = context;
		TokenManager.getInstance(context).setmGetTokenListener(mGetTokenListener);
	}

	/**
	 * Only cancel, bind success and bind fail react; onSuccess and onFail do nothing here.
	 */
	private static TokenManager.GetTokenListener mGetTokenListener = new TokenManager.GetTokenListener() {

		@Override
		public void onSuccess() {
		}

		@Override
		public void onFail() {
		}

		@Override
		public void onCancle() {
			// Dialogs must be built on the UI thread, so the work is posted to the main looper.
			// The Activity check matches the Activity casts inside the dialog methods.
			try {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mContext != null) {
							if (mContext instanceof Activity) {
								showAuthorizeFailDialog(mContext);
							}
						}
					}
				});
			} catch (Exception e) {
			}
		}

		@Override
		public void onBindSuccess() {
			// Once binding succeeds, no further dialogs should target the old context.
			mContext = null;
		}

		@Override
		public void onBindFail(final String msg, final String status) {
			// The bind-failure message is carried into the error dialog as its description.
			try {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mContext != null) {
							if (mContext instanceof Activity) {
								showAuthorizeErroDialog(mContext, msg);
							}
						}
					}
				});
			} catch (Exception e) {
			}
		}

	};

	public static int accountErrow = 0;

	private static String mDialog_Authorize_Fail = "dialog_authorize_fail";

	/**
	 * Reuses the dialog_authorize layout with a new title and description and no help link; the
	 * context must be an Activity.
	 */
	public static void showAuthorizeFailDialog(final Context context) {
		View shareView = LayoutInflater.from(context).inflate(R.layout.dialog_authorize, null);
		CircleImageView headPic = (CircleImageView) shareView.findViewById(R.id.fragment_myaccount_login_image);
		Glide.with(context).load(R.drawable.ic_launcher).transform(new CircleImageView.GlideCircleTransform(context)).into(headPic);

		((TextView) shareView.findViewById(R.id.dialog_title)).setText(context.getString(R.string.layout_dialog_authorize_share_3));
		((TextView) shareView.findViewById(R.id.dialog_des)).setText(context.getString(R.string.layout_dialog_authorize_share_4));
		HashMap<Integer, String> buttonTexts = new HashMap<Integer, String>();
		buttonTexts.put(R.id.authorize_cancle, context.getString(R.string.layout_dialog_authorize_button_2));
		buttonTexts.put(R.id.authorize_submit, context.getString(R.string.layout_dialog_authorize_button_1));
		buttonTexts.put(R.id.iv_close, "");
		DialogManager.getDialogManager().onShow((Activity) context, shareView, buttonTexts, mDialog_Authorize_Fail, false,
				new DialogClickListener() {
					@Override
					public void onDialogItemClick(View target, String buttonText) {
						if (target.getId() == R.id.authorize_cancle) {// 放弃授权
							DialogManager.getDialogManager().onCancel((Activity) context, mDialog_Authorize_Fail);
							DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_authorize_refuse));
							// Giving up logs a refusal and clears mContext, so later listener
							// callbacks show nothing.
							mContext = null;
						} else if (target.getId() == R.id.authorize_submit) {// 重新授权
							// Retry calls the one-argument getToken, not the typed one. mContext
							// is kept and the shared listener stays registered, so a new cancel or
							// bind failure reopens a dialog here.
							TokenManager.getInstance(context).getToken(context);
							DialogManager.getDialogManager().onCancel((Activity) context, mDialog_Authorize_Fail);
							DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_authorize_again));
						} else if (target.getId() == R.id.iv_close) {// 取消对话框
							DialogManager.getDialogManager().onCancel((Activity) context, mDialog_Authorize_Fail);
							DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_authorize_refuse));
							mContext = null;
						}

					}
				});
	}

	/**
	 * Created with the no-argument constructor at class initialization, so it is bound to the
	 * looper of the thread that first loads this class. The delayed detail opens run on that
	 * thread.
	 */
	private static Handler mHandler = new Handler();

	private static String mDialog_Authorize_Fail_Kefu = "dialog_authorize_fail_kefu";

	/**
	 * Shows the bind-failure message in the dialog_fail layout. Cancel only closes it, while the
	 * second button opens the IM conversation activity before closing.
	 */
	public static void showAuthorizeErroDialog(final Context context, String msg) {
		View shareView = LayoutInflater.from(context).inflate(R.layout.dialog_fail, null);
		CircleImageView headPic = (CircleImageView) shareView.findViewById(R.id.fragment_myaccount_login_image);
		Glide.with(context).load(R.drawable.ic_launcher).transform(new CircleImageView.GlideCircleTransform(context)).into(headPic);

		((TextView) shareView.findViewById(R.id.dialog_title)).setText(context.getString(R.string.layout_dialog_authorize_share_3));
		((TextView) shareView.findViewById(R.id.dialog_des)).setText(msg);
		HashMap<Integer, String> buttonTexts = new HashMap<Integer, String>();
		buttonTexts.put(R.id.authorize_cancle, context.getString(R.string.layout_dialog_authorize_button_2));
		buttonTexts.put(R.id.authorize_submit, context.getString(R.string.layout_dialog_authorize_button_4));
		DialogManager.getDialogManager().onShow((Activity) context, shareView, buttonTexts, mDialog_Authorize_Fail_Kefu, false,
				new DialogClickListener() {
					@Override
					public void onDialogItemClick(View target, String buttonText) {
						if (target.getId() == R.id.authorize_cancle) {
							DialogManager.getDialogManager().onCancel((Activity) context, mDialog_Authorize_Fail_Kefu);
						} else if (target.getId() == R.id.authorize_submit) {

							Intent conversationActivityIntent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
							context.startActivity(conversationActivityIntent);

							DialogManager.getDialogManager().onCancel((Activity) context, mDialog_Authorize_Fail_Kefu);
						}
						// Cleared after any click on the dialog, whichever view it was.
						mContext = null;
					}
				});
	}

	/**
	 * 尝试打开底层页面
	 * 
	 * @param context
	 */
	public static void openDetainActivity(Context context, GoodsBean goods) {
		// Without a special id the user counts as unauthorized: the authorize dialog is shown and
		// nothing opens.
		if (TextUtils.isEmpty(UserManager.getInstance(context).getUser().getSpecial_id())) {// 判断是否授权
			showAuthorizeDialog(context);
			return;
		}
		// Only logged-in users request a special URL. The result is read back from
		// SpecialUrlLoader by goods id two seconds later, not through a callback.
		if (UserManager.getInstance(context).isLogin()) {// 匿名登录用户不获取超级搜索数据
			// 加载特价商品数据
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("goods_id", goods.getGoods_id());
			params.put(context.getString(R.string.position_name), goods.getPromoted_position());
			// has_coupon is "true" exactly when cut_money is above zero.
			if (goods.getCut_money() > 0) {
				params.put("has_coupon", "true");// 是否有券
			} else {
				params.put("has_coupon", "false");// 是否有券
			}
			SpecialUrlLoader.getInstance(context).loadSpecialUrlWithParams(params);
		}

		final View waitView = LayoutInflater.from(context).inflate(R.layout.layout_open_tb_wait_dialog, null);

		final Dialog d = new Dialog(context);
		Window window = d.getWindow();
		// requestFeature has to run before setContentView, or the window throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		Drawable d2 = new ColorDrawable();
		window.setBackgroundDrawable(d2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		d.setContentView(waitView, params);
		// The user may cancel the wait dialog, but that does not stop the delayed open below.
		d.setCancelable(true);
		d.show();

		final GoodsBean goods2 = goods;

		// After 2000 ms a non-empty click URL replaces promote_links for coupon goods or
		// goods_link otherwise, and success or fail is logged. The item then always opens
		// natively, whatever openType says. Example: cut_money 5 with click URL X opens X as a
		// URL. With cut_money 0, goods_link is passed as goodsId, so an all-digit link opens by
		// id.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				d.cancel();
				String clickurl = SpecialUrlLoader.getInstance(context).getClickUrl(goods2.getGoods_id());
				if (!TextUtils.isEmpty(clickurl)) {
					if (goods2.getCut_money() > 0) {
						goods2.setPromote_links(clickurl);
					} else {
						goods2.setGoods_link(clickurl);
					}
					DataCollect.getInstance(App.mContext).addEvent(context, App.string("statistics_buy_special"), "success");
				} else {
					DataCollect.getInstance(App.mContext).addEvent(context, App.string("statistics_buy_special"), "fail");
				}

				if (goods2.getCut_money() > 0) {
					CouponManager.openTBNativeDetail((Activity) context, goods2.getPromote_links(), null);
				} else {
					CouponManager.openTBNativeDetail((Activity) context, null, goods2.getGoods_link());
				}
			}
		}, 2000);
	}

	/**
	 * 打开底层页面，按无券商品处理
	 * 
	 * @param context
	 */
	public static void openDetainActivity2(Context context, GoodsBean goods) {
		// Same flow as openDetainActivity, but the goods is always treated as having no coupon:
		// has_coupon is "false" and only goods_link is rewritten and opened.
		if (TextUtils.isEmpty(UserManager.getInstance(context).getUser().getSpecial_id())) {// 判断是否授权
			showAuthorizeDialog(context);
			return;
		}
		if (UserManager.getInstance(context).isLogin()) {// 匿名登录用户不获取超级搜索数据
			// 加载特价商品数据
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("goods_id", goods.getGoods_id());
			params.put(context.getString(R.string.position_name), goods.getPromoted_position());
			params.put("has_coupon", "false");// 是否有券
			SpecialUrlLoader.getInstance(context).loadSpecialUrlWithParams(params);
		}

		final View waitView = LayoutInflater.from(context).inflate(R.layout.layout_open_tb_wait_dialog, null);

		final Dialog d = new Dialog(context);
		Window window = d.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		Drawable d2 = new ColorDrawable();
		window.setBackgroundDrawable(d2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		d.setContentView(waitView, params);
		d.setCancelable(true);
		d.show();

		final GoodsBean goods2 = goods;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				d.cancel();
				String clickurl = SpecialUrlLoader.getInstance(context).getClickUrl(goods2.getGoods_id());
				if (!TextUtils.isEmpty(clickurl)) {
					goods2.setGoods_link(clickurl);// 需要购买的地址
					DataCollect.getInstance(App.mContext).addEvent(context, App.string("statistics_buy_special"), "success");
				} else {
					DataCollect.getInstance(App.mContext).addEvent(context, App.string("statistics_buy_special"), "fail");
				}
				CouponManager.openTBNativeDetail((Activity) context, null, goods2.getGoods_link());
			}
		}, 2000);
	}

	/**
	 * 尝试打开底层页面
	 * 
	 * @param context
	 */
	public static void openDetainActivity(Context context, GoodsBean goods, boolean isLoad) {

		// Here "1" forces web and "2" forces native, while any other value keeps the current
		// openType. Unlike setOpenType, an unknown value does not select native.
		if (Config.getConfig().getString("detail_jump", "0").equals("1")) {// web
			openType = OPEN_TYPE_WEB;
		} else if (Config.getConfig().getString("detail_jump", "0").equals("2")) {// native
			openType = OPEN_TYPE_NATIVE;
		}
		if (openType == OPEN_TYPE_NATIVE) {
			if (goods.getCut_money() > 0) {
				CouponManager.openTBNativeDetail((Activity) context, goods.getPromote_links(), null);
			} else {
				CouponManager.openTBNativeDetail((Activity) context, null, goods.getGoods_link());
			}
		} else {// 用webview打开
			Intent intent = new Intent(context, AliSdkWebViewProxyActivity.class);
			Bundle bundle = new Bundle();
			// Coupon goods send the whole goods as JSON, plus "show_detail" only when isLoad is
			// set. Other goods send separate fields, with numbers turned into strings and istk and
			// need_share fixed at "0". Both branches send goods_link as the url.
			if (goods.getCut_money() > 0) {
				bundle.putString("title", "商品详情");
				bundle.putString("url", goods.getGoods_link());// 商品链接
				bundle.putString("goods", JSON.toJSONString(goods));

				if (isLoad) {
					bundle.putString("show_detail", "need");
				}
			} else {
				bundle.putString("title", context.getResources().getString(R.string.layout_taobaohtml_title));
				bundle.putString("url", goods.getGoods_link());// 商品链接
				bundle.putString("goods_image", goods.getGoods_image());
				bundle.putString("goods_id", goods.getGoods_id());
				bundle.putString("goods_link", goods.getGoods_link());
				bundle.putString("goods_name", goods.getGoods_name());
				bundle.putString("tkRate", goods.getRebate_money() + "");
				bundle.putString("share_money", goods.getShare_money() + "");
				bundle.putString("from_where", goods.getFrom_where());
				bundle.putString("coupons_money", goods.getCoupons_money() + "");
				bundle.putString("zk_final_price", goods.getGoods_price() + "");
				bundle.putString("istk", "0");
				bundle.putString("need_share", "0");
			}
			intent.putExtras(bundle);

			context.startActivity(intent);
		}

	}

	private static String mDialog_Login = "Dialog_Login";

	public static boolean showLoginDialog(final Context context) {
		return showLoginDialog(context, false);
	}

	public static boolean showLoginDialog(final Context context, final boolean isPush) {
		return showLoginDialog(context, isPush, false);
	}

	/**
	 * Returns true when the user is not logged in and the dialog was shown, and false when nothing
	 * was shown. The home button also finishes the Activity when needFinish is set.
	 */
	public static boolean showLoginDialog(final Context context, final boolean isPush, final boolean needFinish) {
		if (!UserManager.getInstance().isLogin()) {
			View root = LayoutInflater.from(context).inflate(R.layout.dialog_account_login, null);

			HashMap<Integer, String> buttons = new HashMap<Integer, String>();
			buttons.put(R.id.dialog_account_logout_home, context.getString(R.string.layout_rebate_home));
			buttons.put(R.id.dialog_account_logout_login, context.getString(R.string.layout_rebate_login));

			DialogManager.getDialogManager().onShow((Activity) context, root, buttons, mDialog_Login, new DialogClickListener() {
				@Override
				public void onDialogItemClick(View target, String buttonText) {
					if (target.getId() == R.id.dialog_account_logout_home) {
						DialogManager.getDialogManager().onCancel((Activity) context, mDialog_Login);
						if (needFinish) {
							((Activity) context).finish();
						}
					} else if (target.getId() == R.id.dialog_account_logout_login) {
						Intent intent = new Intent(context, UserLoginActivityWx.class);
						context.startActivity(intent);
						DialogManager.getDialogManager().onCancel((Activity) context, mDialog_Login);
					}
				}
			});
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 点击商品
	 */
	public static final String DATA_TYPE_CLICK = "click_goods";

	/**
	 * 分享商品
	 */
	public static final String DATA_TYPE_SHARE = "click_share";

	/**
	 * 购买商品
	 */
	public static final String DATA_TYPE_BUY = "click_buy";

	/**
	 * 上传相关数据到服务器
	 * 
	 * @param context
	 * @param type
	 * @param goods_id
	 * @param goods_name
	 * @param from_where
	 */
	public static void uploadData(Context context, String type, String goods_id, String goods_name, String from_where) {
		// The user id comes from the current user; the other values go to ServerStatisticLoader
		// unchanged.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("user_id", UserManager.getInstance(context).getUser().getUser_id());
		params.put("type", type);
		params.put("goods_id", goods_id);
		params.put("goods_name", goods_name);
		params.put("from_where", from_where);

		ServerStatisticLoader.getInstance(context).loadWithParams(params);

	}

	/**
	 * 复制内容
	 * 
	 * @param context
	 * @param text
	 */
	public static void copy(Context context, String text) {
		copy(context, text, true);
	}

	/**
	 * 复制内容
	 * 
	 * @param context
	 * @param text2
	 * @param isTips
	 */
	public static void copy(Context context, String text2, boolean isTips) {
		// Writes the text to four places: copyText, PlugApplication.mCurCopy, the system clipboard
		// under label "label", and the "clipboard" key of the coupon_clipboard preferences. That
		// last write uses commit(), so it finishes before this method returns.
		copyText = text2;
		PlugApplication.mCurCopy = text2;
		ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData cd = ClipData.newPlainText("label", text2);
		cbm.setPrimaryClip(cd);
		if (isTips) {
			Toast.makeText(context, App.string("share_copy_copyed"), Toast.LENGTH_SHORT).show();
		}

		SharedPreferences clipboardSP = context.getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);

		Log.i("ccc", "copy :" + copyText + "--");

		clipboardSP.edit().putString("clipboard", copyText).commit();

	}

	public static boolean teamInfoSwitch() {
		if (UserManager.getInstance().isLogin()) {
			// True only for a logged-in user whose phone equals this exact literal; the phone must
			// not be null.
			if (UserManager.getInstance().getUser().getPhone().equals("10000000000")) {
				return true;
			}
		}
		return false;
	}

	public static boolean teamSwitch() {
		// Reads the "team_switch" string through App.string and treats only "1" as on.
		final boolean isOpenShouPai = App.string("team_switch").equals("1");
		return isOpenShouPai;
	}

	/**
	 * 打开帮助页
	 * 
	 * @param context
	 * @param helpUrl
	 */
	public static void openHelp(Context context, String helpUrl) {
		Intent intent = new Intent(context, WebActivity.class);
		// The help path is appended to the org_url resource as a prefix.
		String url = context.getString(R.string.org_url) + helpUrl;

		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * 打开帮助页
	 * 
	 * @param context
	 * @param helpUrl
	 */
	public static void openHelp2(Context context, String helpUrl) {
		// The URL is used as given, and placeholders are filled only when logged in. Example:
		// "page?u=@userId" with user id 42 becomes "page?u=42". @relationId is replaced only when
		// the relation id is non-empty; otherwise the literal stays in the URL.
		if (UserManager.getInstance().isLogin()) {
			if (helpUrl.contains("@userId")) {
				helpUrl = helpUrl.replace("@userId", UserManager.getInstance().getUser().getUser_id());
			}
			String userId = UserManager.getInstance().getUser().getRelation_id();
			if (helpUrl.contains("@relationId") && !TextUtils.isEmpty(userId)) {
				helpUrl = helpUrl.replace("@relationId", userId);
			}
		}

		Intent intent = new Intent(context, WebActivity.class);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("url", helpUrl);
		context.startActivity(intent);
	}

}
