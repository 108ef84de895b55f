/*
 * Sends an "add" request to the serverSearchCoupon endpoint and keeps the "time" value from the
 * response. getInstance creates one shared instance on first use. initDownloadTask stamps each
 * request with the current time in milliseconds, and parse stores data.time in a field that
 * getTime returns.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.example.coupon_logic.R;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONObject;

public class TklUpLoadLoader extends NetLoader {
	private static TklUpLoadLoader mShortUrlLoader;
	private Context mContext;
	private int time;

	public static TklUpLoadLoader getInstance(Context ctx) {
		if (mShortUrlLoader == null)
			mShortUrlLoader = new TklUpLoadLoader(ctx);
		return mShortUrlLoader;
	}

	private TklUpLoadLoader(Context ctx) {
		super(ctx);
		mContext = ctx.getApplicationContext();
		NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.None);
		refreshTime.setContext(mContext);
		setRefreshTime(refreshTime);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/couponadmin/serverSearchCoupon.json";
		task.addParams("method", "add");
		// The timestamp is taken when the task is built, so it reflects when initDownloadTask ran
		// rather than when the response arrived.
		task.addParams("time", String.valueOf(System.currentTimeMillis()));
		task.addParams("appKey", App.mContext.getString(R.string.app_key));
		LoadUtils.addUniversalParam(App.mContext, task);
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;
		return task;
	}

	@Override
	public String parse(String js, Object... params) {
		try {
			JSONObject responseObject = new JSONObject(js);
			JSONObject jsonObject = responseObject.getJSONObject("data");
			// On any parse error the previous time is left unchanged. It stays at 0 until the
			// first successful response.
			time = jsonObject.getInt("time");
		} catch (Exception e) {

		}
		// The return value is null on success and failure alike, so the outcome can only be read
		// through getTime.
		return null;
	}

	public int getTime(){
		return time;
	}
}
