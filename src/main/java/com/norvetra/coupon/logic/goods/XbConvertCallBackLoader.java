/*
 * Converts links through the xbConvert endpoint and exposes the converted entries as XbConvertBean
 * objects. Each instance is built with a listener, which the NetCallbackLoader base obtains
 * through getLoaderListener. initDownloadTask uses the "app_host" string resource as the host
 * instead of LocalConsts.HOST. parse fills items on an "ok" status and returns "OK"; otherwise it
 * returns the server message or the exception text, so any return other than "OK" signals failure.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.example.coupon_logic.R;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 淘宝客推广链接转化
 */
public class XbConvertCallBackLoader extends NetCallbackLoader {

	private BaseCallBackLoader.LoaderListener mLoaderListener;
	private List<XbConvertBean> items;

	public XbConvertCallBackLoader(Context ctx,BaseCallBackLoader.LoaderListener loaderListener) {
		super(ctx);
		mLoaderListener = loaderListener;
		NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.None);
		refreshTime.setContext(ctx.getApplicationContext());
		setRefreshTime(refreshTime);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = App.string("app_host") + "/taobao/convert/xbConvert";
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;
		task.addParams("appKey", App.mContext.getString(R.string.app_key));
		LoadUtils.addUniversalParam(App.mContext, task);
		return task;
	}
	
	@Override
	public BaseCallBackLoader.LoaderListener getLoaderListener() {
		return mLoaderListener;
	}

	@Override
	public String parse(String js, Object... params) {
		try {
			JSONObject jsonObject = new JSONObject(js);
			String status = jsonObject.getString("status");
			if ("ok".equals(status)) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// A new list is created only for "ok" replies. A failure before this point leaves
				// the earlier list in place (null before any success), while one inside the loop
				// leaves a partly filled list.
				items = new ArrayList<XbConvertBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objectitem = jsonArray.getJSONObject(i);
					XbConvertBean item = JSON.parseObject(objectitem.toString(), XbConvertBean.class);
					items.add(item);
				}
				return "OK";
			}else {
				return jsonObject.getString("message");
			}
		} catch (Exception e) {
			return e.toString();
		}
	}
	
	/**
	 * Returns the list from the most recent "ok" parse, or null if none has happened yet.
	 */
	public List<XbConvertBean> getItems(){
		return items;
	}

}
