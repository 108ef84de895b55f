/*
 * Asks the app host whether the current user has authorized Pinduoduo and keeps the answer for the
 * listener to read. The request goes to the authority endpoint with method=select. parse stores
 * bind and, when bind is 0, the mobile and PC authorization links. PddUrlCallBackLoader runs this
 * loader before requesting goods links and shows mobileUrl when bind is 0.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;
import android.util.Log;

import com.example.coupon_logic.R;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class PddAuthLoader extends NetCallbackLoader {
	/**
	 * Values of bind: AUTHED (1) means authorized, AUTHED_NO (0) means not.
	 */
	public static final int AUTHED =1;
	public static final int AUTHED_NO=0;
	/**
	 * Holds the last parsed value; it is 0 before any successful parse.
	 */
	private int bind;//是否已授权 0-未授权 1-已授权
	private String mobileUrl;//拼多多授权移动端URL链接
	private String url;//拼多多授权PC端URL链接
	private BaseCallBackLoader.LoaderListener mLoaderListener;

	public PddAuthLoader(Context applicationContext, BaseCallBackLoader.LoaderListener loaderListener) {
		super(applicationContext);
		mLoaderListener = loaderListener;
		NetRefreshBean refreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
		refreshBean.setContext(applicationContext.getApplicationContext());
		setRefreshTime(refreshBean);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = App.string("app_host") + "/taobao/pdd/authority";
		task.addParams("method", "select");
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;// 存cookie
		task.addParams("appKey", App.mContext.getString(R.string.app_key));
		LoadUtils.addUniversalParam(App.mContext, task);
		return task;
	}

	@Override
	public BaseCallBackLoader.LoaderListener getLoaderListener() {
		return mLoaderListener;
	}

	@Override
	public String parse(String data, Object... param) {
		try {
			Log.i("ccc", "parse   " +data);
			JSONObject jsonObject = new JSONObject(data);

			String status = jsonObject.getString("status");

			if ("ok".equals(status)) {
				Object object = jsonObject.get("data");
				JSONObject dataJson;
				if (object instanceof JSONObject) {
					dataJson = (JSONObject) object;
				} else if (object instanceof JSONArray) {
					JSONArray array = (JSONArray) object;
					dataJson = (JSONObject) array.get(0);
				} else {
					dataJson = null;
				}
				// A missing or non-integer bind throws, and the catch returns the exception text
				// instead of "OK".
				bind= dataJson.getInt("bind");
				// The links are read only when not authorized. On bind 1 they keep whatever value
				// they had before, which is null on a fresh loader.
				if (bind==AUTHED_NO) {
					mobileUrl = dataJson.getString("mobileUrl");
					url = dataJson.getString("url");
				}
				return "OK";
			} else {
				// Any status other than ok returns the server's message, so the listener receives
				// text other than "OK".
				return jsonObject.getString("message");
			}
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * Null unless a successful parse with bind 0 has occurred.
	 */
	public String getMobileUrll() {
		return mobileUrl;
	}
	public int getBind(){
		return bind;
	}
	public String getUrl() {
		return url;
	}
}
