/*
 * Converts a goods item into a click URL through the server's convert endpoint and remembers each
 * result by goods id. getInstance creates one shared instance on first use, and initDownloadTask
 * builds its request. Callers start a load with loadSpecialUrlWithParams, and the NetLoader base
 * passes the response to parse. parse stores the URL under the "goods_id" entry of the parameter
 * map, so getClickUrl can look it up afterwards.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SpecialUrlLoader extends NetLoader{
	private static SpecialUrlLoader mSpecialUrlLoader;
	private Context mContext;
	private String clickUrl;
	/**
	 * Maps goods id to click URL. Entries build up across loads, and a later load for the same id
	 * overwrites the earlier URL.
	 */
	private HashMap<String, String> mClickUrlMap;
	
	public static SpecialUrlLoader getInstance(Context ctx) {
		if (mSpecialUrlLoader == null)
			mSpecialUrlLoader = new SpecialUrlLoader(ctx);
		return mSpecialUrlLoader;
	}

	private SpecialUrlLoader(Context ctx) {
		super(ctx);
		mContext = ctx.getApplicationContext();
		NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.Activity);
		refreshTime.setContext(mContext);
		setRefreshTime(refreshTime);
		
		mClickUrlMap = new HashMap<String, String>();
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/taobao/tbk/convert";
		task.addParams("appKey", App.string("app_key"));
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}

	public void loadSpecialUrlWithParams(HashMap<String, String> maps) {
		loadWithParams(maps);
	}

	@Override
	public String parse(String js, Object... params) {
		try {
			JSONObject jsonData = new JSONObject(js);
			// getString turns the value into text, which is then parsed again, so this works
			// whether the server sends data as an object or as JSON text.
			JSONObject data = new JSONObject(jsonData.getString("data"));
			clickUrl = data.getString("click_url");
			// The URL is recorded in the map only when the first parameter is a HashMap; with any
			// other type the result is still "OK" and only clickUrl changes. Any JSON error,
			// including an empty params array, returns null.
			if (params[0] instanceof HashMap<?,?>) {
				HashMap<String, String> currentParam = (HashMap<String, String>) params[0];
				mClickUrlMap.put(currentParam.get("goods_id"), clickUrl);
			}
			return "OK";
		} catch (Exception e) {
			return null;
		}
	}

	public String getClickUrl(String goodsId) {
		return mClickUrlMap.get(goodsId);
	}

}
