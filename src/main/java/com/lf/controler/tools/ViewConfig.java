/*
 * Fetches the home-page module layout as JSON from the app host and keeps it in static fields
 * shared by every instance. parse stores the "data" array, picks out the entry whose "mark" is
 * "home" and saves the raw array to shared preferences. loadOnErr rebuilds the same state from
 * that saved copy when a load fails. configLoad asks for a download only when no array is held yet
 * or setNeedRefresh has been called, and getHomeConfig gives callers the home entry or an empty
 * object.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.base.R;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页模块管理
 *
 */
public class ViewConfig extends NetLoader{

	public static final String MODULE_BANNER = "banner";
	public static final String MODULE_GRIDE = "gride";
	public static final String MODULE_MARGIN = "margin";
	public static final String MODULE_IMAGE = "image";
	public static final String MODULE_FREEBUY = "free_buy";
	public static final String MODULE_NEWUSERCOUPON = "new_user_coupon";	
	public static final String MODULE_ENTRYS = "entry";
	public static final String MODULE_ENTRYS_GROUP_1 = "entry_group_1";
	public static final String MODULE_ENTRYS_COLUMN_1 = "entry_column_1";
	public static final String MODULE_ENTRYS_GRIDE_2 = "entry_gride_2";
	public static final String MODULE_ENTRYS_GROUP_2 = "entry_group_2";
	public static final String MODULE_ENTRYS_COLUMN_2 = "entry_column_2";
	public static final String MODULE_ENTRYS_MARGIN = "entry_margin";
	public static final String MODULE_LIMITBUY = "limit_buy";

	/**
	 * Static, so one parsed config serves all ViewConfig instances; it stays null until a parse or
	 * a cache read succeeds.
	 */
	private static JSONArray mConfigs;
	private static JSONObjectTool mHomeJsonTool;
	/**
	 * Set by setNeedRefresh and cleared by configLoad, so one request causes one reload.
	 */
	private static boolean mNeedRefresh;
	
	public ViewConfig (Context context) {
		super(context);
	}
	
	@Override
	public String parse(String result, Object... params) {
		try {
			JSONObject obj = new JSONObject(result);
			// The array arrives as a string; the same string is parsed here and saved below, so
			// loadOnErr can rebuild identical state.
			String temp = obj.getString("data");
			mConfigs = new JSONArray(temp);
			// Entries without "mark" are skipped; if several are marked "home", the last one wins.
			for (int i = 0; i < mConfigs.length(); i++) {
				JSONObject jsonObject = mConfigs.getJSONObject(i);
				if (jsonObject.has("mark")) {
					String mark = jsonObject.getString("mark");
					if (mark.equals("home"))
						mHomeJsonTool = new JSONObjectTool(jsonObject);
				}

			}
			// 保存到本地
			getContext().getSharedPreferences("view_config", Context.MODE_PRIVATE)
					.edit().putString("data", temp).commit();
			// Returns "OK" on success, otherwise the exception text; mConfigs may already hold the
			// new array if a later step threw.
			return "OK";
		} catch (Exception e) {
			return e.toString();
		}
	}
	
	public void configLoad() {
		// The early return leaves mNeedRefresh untouched, so a refresh flagged before the first
		// load still causes a second load on a later call.
		if(mConfigs==null){
			 loadWithParams(null);
			 return;
		}
		else if(mNeedRefresh){
			mNeedRefresh = false;
			loadWithParams(null);
		}
	}
	
	@Override
	public void loadOnErr(int code) {
		try {
			String temp = getContext().getSharedPreferences("view_config", Context.MODE_PRIVATE).getString("data", "");
			// An empty string means nothing was ever saved, so the current state is kept; JSON
			// errors are swallowed.
			if (!TextUtils.isEmpty(temp)) {
				mConfigs = new JSONArray(temp);
				for (int i = 0; i < mConfigs.length(); i++) {
					JSONObject jsonObject = mConfigs.getJSONObject(i);
					if(jsonObject.has("mark")){
						String mark =jsonObject.getString("mark");
						if(mark.equals("home"))
							mHomeJsonTool = new JSONObjectTool(jsonObject);
					}
				}
			}
		} catch (Exception e) {			
		}
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		String temp = getContext().getString(R.string.app_host);
		// Adds exactly one slash, so a host of "host/" or "host" both give
		// "host/entrance/decorate.json".
		if (temp.endsWith(File.separator)) {
			temp += "entrance/decorate.json";
		} else {
			temp += "/entrance/decorate.json";
		}
		task.mUrl = temp;
		LoadUtils.addUniversalParam(getContext(), task);
		task.cookiePath = App.mContext.getFilesDir() + File.separator
				+ "cookie";
		task.cookieStatus = 2;
		task.addParams("appKey", getContext().getString(R.string.app_key));
		task.addParams("module_key", "app");
		task.addParams("codeVersion", "1");
		return task;
	}

	public static void setNeedRefresh() {
		mNeedRefresh = true;
	}
	private static String dufaultHomeJson = "{}";
	/**
	 * The empty-object fallback is stored in mHomeJsonTool, so later calls reuse it until a real
	 * parse replaces it.
	 */
	public static JSONObjectTool getHomeConfig() {
		try {
			if(mHomeJsonTool == null)
				mHomeJsonTool = new JSONObjectTool(dufaultHomeJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHomeJsonTool;
	}
}
