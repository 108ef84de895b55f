/*
 * Loads a paged list of friend records from the userFriend endpoint with method "friendGet",
 * keeping each record as a raw JSONObject. FenYeMapLoader2 drives paging, using "start_page" and
 * "size" as the parameter names. onParse fills the page list and stores the response's pageCount
 * in mTotal, which getTotal returns. getInstance shares one instance, and release clears it so a
 * later call builds a fresh one.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.Result;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 线下推广
 *
 */
public class UnderLineLoader extends FenYeMapLoader2 {
	private Context mContext;
	/**
	 * Holds the last parsed pageCount. It keeps its old value when a response fails before that
	 * field is read.
	 */
	public int mTotal = 0;
	private static UnderLineLoader mUnderLineLoader;

	public UnderLineLoader(Context ctx) {
		super(ctx);
		mContext = ctx.getApplicationContext();
	}

	public static UnderLineLoader getInstance(Context ctx) {
		if (mUnderLineLoader == null)
			mUnderLineLoader = new UnderLineLoader(ctx.getApplicationContext());
		return mUnderLineLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST+"/taobao/userFriend.json?";
		task.addParams("codeVersion", "1");
		task.addParams("appKey", App.string("app_key"));
		LoadUtils.addUniversalParam(mContext, task);
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;
		task.addParams("method", "friendGet");
		return task;
	}

	@Override
	public void release() {
		mContext = null;
		mUnderLineLoader = null;
		super.release();
	}

	public int getTotal() {
		return mTotal;
	}

	@Override
	protected Result<ArrayList<JSONObject>> onParse(String responseString) {
		Result<ArrayList<JSONObject>> result = new Result<ArrayList<JSONObject>>();
		ArrayList<JSONObject> beans = new ArrayList<JSONObject>();
		result.mBean = beans;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// pageCount is read before status is checked. A reply without it fails as a parse
			// error even when status is "ok", and a failed reply that has it still updates mTotal.
			mTotal = jsonObject.getInt("pageCount");
			String status = jsonObject.getString("status");
			if ("ok".equals(status)) {
				// A literal "null" data string means success with an empty page.
				if (!"null".equals(jsonObject.getString("data"))) {
					JSONArray contentArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < contentArray.length(); i++) {
						JSONObject json = contentArray.getJSONObject(i);
						// onParseBean returns its argument unchanged, so the cast always holds and
						// the list keeps the server's own objects.
						JSONObject bean = (JSONObject) onParseBean(json);
						if (bean != null)
							beans.add(bean);
					}
				}
				result.mIsSuccess = true;
			} else {
				result.mIsSuccess = false;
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
	protected String getPageCountNameOnWeb() {
		return "size";
	}

	@Override
	protected String getPageIndexNameOnWeb() {
		return "start_page";
	}

	@Override
	public Object onParseBean(JSONObject jsonObject) {
		return jsonObject;
	}

}
