/*
 * Loads paged content items from the tbkContentGet endpoint and turns each into a TbkContentBean.
 * The TimeStampFenYeMapLoader2 base drives paging and sends the page index and size under the
 * names "start_page" and "size". initDownloadTask supplies the fixed URL, app key, universal
 * params and cookie file. onParse records the server's last_timestamp on the base before reading
 * the items, and onParseBean maps each item with fastjson. getInstance hands out one shared
 * instance until release clears it.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.controler.tools.download.helper.Result;
import com.lf.controler.tools.download.helper.TimeStampFenYeMapLoader2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TbkContentFenyeLoader extends TimeStampFenYeMapLoader2<TbkContentBean>{
	private Context mContext;
	private static TbkContentFenyeLoader mSearchFenyeLoader;

	public TbkContentFenyeLoader(Context ctx) {
		super(ctx);
		mContext = ctx;
		NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.Server);
		setRefreshTime(refreshTime);
	}

	public static TbkContentFenyeLoader getInstance(Context ctx) {
		if (mSearchFenyeLoader == null)
			mSearchFenyeLoader = new TbkContentFenyeLoader(ctx.getApplicationContext());
		return mSearchFenyeLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/taobao/tbk/tbkContentGet";
		task.addParams("codeVersion", "1");
		task.addParams("appKey", App.string("app_key"));
		LoadUtils.addUniversalParam(mContext, task);
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;
		return task;
	}

	@Override
	protected Result<ArrayList<TbkContentBean>> onParse(String responseString) {
		// mBean is set before parsing, so it is never null. Items parsed before an exception stay
		// in the list even though mIsSuccess becomes false.
		Result<ArrayList<TbkContentBean>> result = new Result<ArrayList<TbkContentBean>>();
		ArrayList<TbkContentBean> beans = new ArrayList<TbkContentBean>();
		result.mBean = beans;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			String status = jsonObject.getString("status");
			if ("ok".equals(status)) {
				// A status of "ok" with an empty or literal "null" data field counts as success
				// with no items.
				if (!TextUtils.isEmpty(jsonObject.getString("data")) && !jsonObject.getString("data").equals("null")) {
					JSONObject contentObj = jsonObject.getJSONObject("data");
					Log.i("Lafeng", "url: onParse setLast_timestamp "+contentObj.getString("last_timestamp"));
					// The timestamp is stored before the contents are read, so it is kept even if
					// reading them throws.
					super.setLast_timestamp(contentObj.getString("last_timestamp"));
					if (contentObj != null) {
						// Items are read from data.contents.map_data; if any level is missing this
						// throws, and the catch reports failure.
						JSONArray contentArray = contentObj.getJSONObject("contents").getJSONArray("map_data");
						for (int i = 0; i < contentArray.length(); i++) {
							JSONObject json = contentArray.getJSONObject(i);
							TbkContentBean bean = onParseBean(json);
							if (bean != null)
								beans.add(bean);
						}
					}
					result.mIsSuccess = true;
				}else {
					result.mIsSuccess = true;
				}
			} else {
				result.mIsSuccess = false;
				// On a non-"ok" status the server's "message" text is reported. If that field is
				// absent, getString throws and the catch puts the exception text in its place.
				result.mMessage = jsonObject.getString("message");
			}

		} catch (Exception e) {
			result.mIsSuccess = false;
			result.mMessage = e.toString();
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public TbkContentBean onParseBean(JSONObject jsonObject) {
		TbkContentBean bean = JSON.parseObject(jsonObject.toString(), TbkContentBean.class);
		return bean;
	}

	@Override
	public void release() {
		super.release();
		mContext = null;
		// Clearing the static reference makes the next getInstance call build a new loader.
		mSearchFenyeLoader = null;
	}

	@Override
	protected String getPageCountNameOnWeb() {
		return "size";
	}

	@Override
	protected String getPageIndexNameOnWeb() {
		return "start_page";
	}
}
