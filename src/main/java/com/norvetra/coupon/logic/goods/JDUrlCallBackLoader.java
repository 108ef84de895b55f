/*
 * Fetches a promotion link pair for one JD item from the app host and keeps the result for the
 * caller. The base class sends the request built in initDownloadTask with the parameters the
 * caller supplies. It runs parse on the reply and reports to the listener given in the
 * constructor, which can then read getClickURL and getShortURL.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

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

/**
 短网址
 **/
public class JDUrlCallBackLoader extends NetCallbackLoader {

	private BaseCallBackLoader.LoaderListener mLoaderListener;

	public JDUrlCallBackLoader(Context applicationContext, BaseCallBackLoader.LoaderListener loaderListener) {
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
		task.mUrl = App.string("app_host") + "/taobao/jd/getPromotionUrl";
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

			JSONObject jsonObject = new JSONObject(data);

			String status = jsonObject.getString("status");

			// Only a status of ok fills the two URLs and returns "OK". Any other status returns
			// the server's message text, and any exception, including a missing field, returns the
			// exception text.
			if ("ok".equals(status)) {
				Object object = jsonObject.get("data");
				JSONObject dataJson = null;
				if (object instanceof JSONObject) {
					dataJson = (JSONObject) object;
				} else if (object instanceof JSONArray) {
					JSONArray array = (JSONArray) object;
					dataJson = (JSONObject) array.get(0);
				}

				clickURL = dataJson.getString("clickURL");
				shortURL = dataJson.getString("shortURL");
				return "OK";
			} else {
				return jsonObject.getString("message");
			}
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * Null until a reply with status ok has been parsed; the same holds for getShortURL.
	 */
	public String getClickURL() {
		return clickURL;
	}

	public String getShortURL() {
		return shortURL;

	}

	private String clickURL;
	private String shortURL;
}
