/*
 * Opens a JD page through the Kepler SDK's web view service. When the SDK reports status 3, the
 * same URL opens in the app's own WebActivity instead. One shared instance holds the Context from
 * the latest open call, and the status callback uses that Context. So the fallback page always
 * starts from whichever caller opened a page most recently.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lf.view.tools.activity.WebActivity;

/**
 * 跳转京东
 **/
public class OpenJDManager {

	private static OpenJDManager mOpenJDManager;
	private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
	private Context mContext;


	private OpenJDManager() {
	}

	public static OpenJDManager getInstance() {
		if (mOpenJDManager == null) {
			mOpenJDManager = new OpenJDManager();
		}
		return mOpenJDManager;
	}

	private Handler mHandler = new Handler(Looper.getMainLooper());

	OpenAppAction mOpenAppAction = new OpenAppAction() {
		@Override
		public void onStatus(final int status, final String url) {
			// The callback is posted to a main-looper Handler, so the Activity starts on the UI
			// thread whatever thread the SDK calls onStatus from.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 状态3时改用内置网页打开
					if (status == 3) {
						Intent intent = new Intent();
						intent.setClass(mContext, WebActivity.class);
						intent.putExtra("url", url);
						mContext.startActivity(intent);
					}
				}
			});
		}
	};

	public void open(Context context, String url) {

		mContext = context;

		KeplerApiManager.getWebViewService()
				.openAppWebViewPage(context, url, mKeplerAttachParameter, mOpenAppAction);
	}
}
