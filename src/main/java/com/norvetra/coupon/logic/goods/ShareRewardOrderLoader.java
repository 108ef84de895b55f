/*
 * Pages through the order rebate records for shared products, parsing each item with fastjson into
 * a ShareRewardOrderBean. Every request comes from GoodsTaskUrl.getShareRewardTask with
 * method=select added, and pages use the parameter names size and start_page. getInstance shares
 * one instance, though the public constructor also allows separate ones. Only the application
 * context is kept.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;

import org.json.JSONObject;

/**
 * 查询分享商品的订单返利情况
 */
public class ShareRewardOrderLoader extends FenYeMapLoader2 {

	private static ShareRewardOrderLoader mShareRewardOrderLoader;

	private Context mContext;

	public static ShareRewardOrderLoader getInstance(Context context) {
		if (mShareRewardOrderLoader == null) {
			mShareRewardOrderLoader = new ShareRewardOrderLoader(context.getApplicationContext());
		}
		return mShareRewardOrderLoader;
	}

	private String mStatus;

	public ShareRewardOrderLoader(Context context) {
		super(context);
		mContext = context.getApplicationContext();
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = GoodsTaskUrl.getShareRewardTask(mContext);
		task.addParams("method", "select");
		return task;
	}

	@Override
	public Object onParseBean(JSONObject json) {
		return JSON.parseObject(json.toString(), ShareRewardOrderBean.class);
	}

	@Override
	public void release() {
		// The context and the shared instance are cleared before the base release runs, so the
		// next getInstance builds a new loader.
		mContext = null;
		mShareRewardOrderLoader = null;
		super.release();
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
