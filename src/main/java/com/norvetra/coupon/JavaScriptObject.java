/*
 * A JavaScript bridge for a WebView. Page script can send a broadcast limited to this app's
 * package, open a URI with ACTION_VIEW, forward page HTML, or signal a received coupon. Each
 * bridge method returns early once setIsAlive(false) has been called.
 */
package com.norvetra.coupon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.Arrays;
import java.util.List;

public class JavaScriptObject {
	/**
	 * Used both as the broadcast action and as the extra key under which the page HTML is sent.
	 */
	public static final String BROADCAST_HTML_SOURCE = "COM.LF.MM.CONTROL.TASK.TOOL_BROADCAST_HTML_SOURCE";

	public static final String BROADCAST_RECEIVE_COUPON = "BROADCAST_RECEIVE_COUPON";

	private Context mContext;
	/**
	 * Set only through the second constructor; it gates showHtmlSource alone.
	 */
	private boolean mNeedSendHtml = true;

	private boolean isAlive = true;

	public void setIsAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}

	public JavaScriptObject(Context context) {
		mContext = context;
	}

	public JavaScriptObject(Context context, boolean needSendHtml) {
		mContext = context;
		mNeedSendHtml = needSendHtml;
	}

	@JavascriptInterface
	public void execSendBroadCast(String action, String params) {
		if (TextUtils.isEmpty(action))
			return;
		// A page may send only the actions this bridge stands for, not any of the app's own.
		if (!BROADCAST_RECEIVE_COUPON.equals(action) && !BROADCAST_HTML_SOURCE.equals(action))
			return;
		if (!isAlive)
			return;
		Intent intent = new Intent();
		intent.setAction(action);
		// setPackage restricts delivery to receivers inside this app.
		intent.setPackage(mContext.getPackageName());
		try {
			if (!TextUtils.isEmpty(params)) {
				// Example: "a:1,b:2" adds extras a="1" and b="2". A pair with no ':' throws on
				// s[1]; the catch stops the loop there, keeps the pairs already added, and the
				// broadcast is still sent.
				List<String> mList = (List<String>) Arrays.asList(params.split(","));
				for (String string : mList) {
					String[] s = string.split(":");
					intent.putExtra(s[0], s[1]);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		mContext.sendBroadcast(intent);
	}

	@JavascriptInterface
	public void execOpenActivity(String action) {
		if (!isAlive)
			return;

		if (TextUtils.isEmpty(action))
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void showHtmlSource(String html) {
		// On API 24 and higher, the HTML is never forwarded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			return;
		if (!isAlive)
			return;

		if (!mNeedSendHtml)
			return;
		Intent intent = new Intent(BROADCAST_HTML_SOURCE);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(BROADCAST_HTML_SOURCE, html);
		mContext.sendBroadcast(intent);
	}

	@JavascriptInterface
	public void receiveCoupon() {
		if (!isAlive)
			return;

		Intent intent = new Intent(BROADCAST_RECEIVE_COUPON);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

}
