/*
 * Requests the shop news list for a user and records when new items were last received.
 * CouponAccountManager calls loadWithParams with user_id and the URL-encoded last_time after
 * login. parse stores the current time as last_time in app_info whenever the response's data array
 * is non-empty, and the next login sends that time.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastGetActivityMsgLoader extends NetLoader {

	/**
	 * Single shared instance; building it also sets App.mContext to the application context, which
	 * initDownloadTask and parse read.
	 */
	private static LastGetActivityMsgLoader mShortUrlLoader;
	
	public static LastGetActivityMsgLoader getInstance(Context context) {
		if (mShortUrlLoader==null) {
			mShortUrlLoader=new LastGetActivityMsgLoader(context);
		}
		return mShortUrlLoader;
	}
	
	private String shortUrl;
	
	private LastGetActivityMsgLoader(Context context) {
		super(context);
		App.mContext = context.getApplicationContext();
		//设置刷新时间
		NetRefreshBean bean = new NetRefreshBean(
				NetEnumRefreshTime.None);
		bean.setContext(App.mContext);
		setRefreshTime(bean);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/taobao/shopNews.json";
		task.addParams("appKey", App.string("app_key"));
		task.addParams("codeVersion", "1");
		LoadUtils.addUniversalParam(App.mContext,task);
		// Cookies are kept in a file named cookie under the app's files directory, the same path
		// the other loaders here use.
		task.cookiePath = App.mContext.getFilesDir()+File.separator+"cookie";
		task.cookieStatus = 2;
		return task;
	}

	@Override
	public String parse(String item, Object... parameters) {
		// Always returns null, because only the side effect on last_time matters; a missing data
		// key or bad JSON throws and leaves last_time unchanged.
		try {
			JSONObject object = new JSONObject(item);
			JSONArray dataArr = object.getJSONArray("data");
			SharedPreferences spApp = App.mContext.getSharedPreferences("app_info", Context.MODE_PRIVATE);

			if(dataArr!=null&&dataArr.length()>0){
				//更新动态的记录时间
				SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate   =   new Date(System.currentTimeMillis());
				String str   =   formatter.format(curDate);
				spApp.edit().putString("last_time",str).commit();
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	public String getShortUrl() {
		return shortUrl;
	}

}
