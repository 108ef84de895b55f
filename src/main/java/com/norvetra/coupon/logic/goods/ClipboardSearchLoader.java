/*
 * Paged singleton loader that requests goods through GoodsTaskUrl.getNewGoodsTask and turns each
 * item object into a GoodsBean with fastjson. Callers extend the request action with addAction,
 * and getAction appends that text to the base action. Page size and page index go to the server as
 * "size" and "start_page". release drops the context and the static instance, so the next
 * getInstance creates a loader with an empty action builder.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;

import org.json.JSONObject;

/**
 * 根据传入的搜索词获取相关商品的搜索页加载器
 */
public class ClipboardSearchLoader extends FenYeMapLoader2<GoodsBean> {
	private static ClipboardSearchLoader mSearchFenyeLoader;
	private Context mContext;
	/**
	 * Grows with every addAction call and is not reset, so each appended piece stays in every
	 * later action until release.
	 */
	private StringBuilder mActionString;
	private String TAG="SearchFenyeLoader";

	private ClipboardSearchLoader(Context context) {
		super(context);

		mContext = context.getApplicationContext();
		mActionString = new StringBuilder();
	}

	/**
	 * Keeps the first context it is given, converted to the application context in the
	 * constructor.
	 */
	public static ClipboardSearchLoader getInstance(Context context) {
		if(mSearchFenyeLoader == null){
			mSearchFenyeLoader = new ClipboardSearchLoader(context);
		}
		
		return mSearchFenyeLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		return GoodsTaskUrl.getNewGoodsTask(mContext);
	}

	@Override
	public void loadResource(LoadParam param) {
		super.loadResource(param);
	}

	@Override
	public GoodsBean onParseBean(JSONObject json) {
		GoodsBean mGoodsBean=JSON.parseObject(json.toString(),GoodsBean.class);
		return mGoodsBean;
	}

	@Override
	public String getAction() {
		return super.getAction() + mActionString.toString();
	}

	@Override
	protected String getPageCountNameOnWeb() {
		return "size";
	}
	public void addAction(String action) {
		mActionString.append(action);
	}

	public void release() {
		super.release();
		
		mContext = null;
		mSearchFenyeLoader = null;
	}

	@Override
	protected String getPageIndexNameOnWeb() {
		return "start_page";
	}
}
