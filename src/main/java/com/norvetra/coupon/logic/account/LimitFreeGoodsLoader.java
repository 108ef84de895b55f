/*
 * Fetches limit-free goods data and passes the outcome to the listener given at construction.
 * parse keeps the data object for getDataJson and returns OK when status is ok. Otherwise it
 * returns the server message, or the exception text when the JSON can't be read.
 */
package com.norvetra.coupon.logic.account;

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

import org.json.JSONObject;

public class LimitFreeGoodsLoader extends NetCallbackLoader {

	private BaseCallBackLoader.LoaderListener mLoaderListener;
	/**
	 * Set only by a successful parse; a later failure leaves the previous value, and it is null
	 * before any success.
	 */
	private JSONObject dataJson;

	public LimitFreeGoodsLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
		super(context);
		mLoaderListener = loaderListener;
		//设置刷新时间
		NetRefreshBean bean = new NetRefreshBean(
				NetEnumRefreshTime.None);
		bean.setContext(context.getApplicationContext());
		setRefreshTime(bean);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		// The host comes from the app_host string resource, not from LocalConsts.HOST as in the
		// other loaders here.
		task.mUrl = App.string("app_host")+"/couponadmin/limitFreeGoods.json";
		task.cookiePath = App.mContext.getFilesDir()+ File.separator+"cookie";
		task.cookieStatus = 2;
		LoadUtils.addUniversalParam(App.mContext,task);//添加通用参数
		task.addParams("appKey", App.mContext.getString(R.string.app_key));
		return task;
	}

	@Override
	public BaseCallBackLoader.LoaderListener getLoaderListener() {
		return mLoaderListener;
	}

	@Override
	public String parse(String item, Object... parameters) {
		try {
			JSONObject object = new JSONObject(item);
			// OK marks success; any other returned string is the failure reason, taken from the
			// message field or from the exception.
			if ("ok".equals(object.getString("status"))) {
				dataJson = object.getJSONObject("data");
				Log.i("ccc", "dataJson   " + dataJson.toString());
				return "OK";
			}else {
				return object.getString("message");
			}
		} catch (Exception e) {
			return e.toString();
		}
	}

	public JSONObject getDataJson() {
		return dataJson;
	}


}
