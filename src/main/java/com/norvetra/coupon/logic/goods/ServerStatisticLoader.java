/*
 * Sends a statistics request built by GoodsTaskUrl.getCouponActionTask and reports whether the
 * server accepted it. One shared instance is made on the first getInstance call. release clears
 * both its context and the shared field, so the next getInstance creates a new one.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器统计数据
 */
public class ServerStatisticLoader extends NetLoader {

	public static ServerStatisticLoader mServerStatisticLoader;

	private Context mContext;

	public static ServerStatisticLoader getInstance(Context context) {
		if (mServerStatisticLoader == null) {
			mServerStatisticLoader = new ServerStatisticLoader(context);
		}
		return mServerStatisticLoader;
	}

	private ServerStatisticLoader(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public String parse(String text, Object... msg) {
		String result = "";
		try {
			JSONObject json = new JSONObject(text);
			// Only a status of "ok" yields "OK"; any other status, and any text that fails to
			// parse, gives the empty string.
			if ("ok".equals(json.getString("status"))) {
				result = "OK";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		return GoodsTaskUrl.getCouponActionTask(mContext);
	}

	@Override
	public void release() {
		super.release();
		mContext = null;
		mServerStatisticLoader = null;
	}
}
