/*
 * Loads a JSON configuration from the server's entrance config path and keeps its data object for
 * later reads. One shared instance is created on the first getInstance call and keeps that first
 * context, with refresh time set to None. Callers pass a LoadParam to loadResource, then read
 * getResult once loading finishes.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONObject;

/**
 * 搜索热词
 */
public class SearchHotWordsLoader extends NetLoader {

	private static SearchHotWordsLoader mSearchHotWordsLoader;

	private JSONObject json;

	public static SearchHotWordsLoader getInstance(Context context) {
		if (mSearchHotWordsLoader == null) {
			mSearchHotWordsLoader = new SearchHotWordsLoader(context);
		}
		return mSearchHotWordsLoader;
	}

	private SearchHotWordsLoader(Context context) {
		super(context);
		NetRefreshBean refreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
		refreshBean.setContext(context);
		setRefreshTime(refreshBean);
	}

	public void loadResource(LoadParam param) {
		loadWithParams(param.getParams(), param.getPostParams());
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/entrance/config.json";
		LoadUtils.addUniversalParam(getContext(), task);
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;
		return task;
	}

	@Override
	public String parse(String text, Object... msg) {
		// The data value is read as text and parsed again, so it works whether the server sends an
		// object or a string holding JSON. On any failure the previous result is kept and the
		// error text is returned instead of "OK".
		try {
			JSONObject json = new JSONObject(text);
			this.json = new JSONObject(json.getString("data"));
		} catch (Exception e) {
			return e.toString();
		}
		return "OK";
	}

	public JSONObject getResult() {
		return json;
	}
}
