/*
 * Fetches a single product by ID and turns the response into a bean whose class depends on the
 * requested platform. addParam must be called first, because initDownloadTask copies its
 * parameters onto the request and onParseBean reads its "platform" entry. That entry selects
 * JDGoodsBean for "jd", PddGoodsBean for "pdd" and GoodsBean otherwise. get() then passes through
 * only those three bean types and returns null for anything else.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import jd.sdk.tool.bean.JDGoodsBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过id查询商品
 */
public class SearchCouponByIdLoader extends BeanNetLoader {

	private Context mContext;
	private LoadParam mLoadParam;

	public SearchCouponByIdLoader(Context context) {
		super(context, null);
		mContext = context;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = GoodsTaskUrl.getNewGoodsTask(mContext);
		if (mLoadParam != null && mLoadParam.getParams() != null) {
			Iterator<Map.Entry<String, String>> it = mLoadParam.getParams().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				task.addParams(entry.getKey(), entry.getValue());
			}
		}
		return task;
	}

	@Override
	public void loadResource() {
		super.loadResource();
	}

	public void addParam(LoadParam param) {
		mLoadParam = param;
	}

	@Override
	public Object onParseBean(JSONObject json) {
		// mLoadParam is read directly, so addParam must have run before a response arrives; a
		// missing or empty platform falls through to GoodsBean.
		String platform = (String) mLoadParam.getParams().get("platform");
		if (!TextUtils.isEmpty(platform) && platform.equals("jd")) {
			return JSON.parseObject(json.toString(), JDGoodsBean.class);
		} else if (!TextUtils.isEmpty(platform) && platform.equals("pdd")) {
			return JSON.parseObject(json.toString(), PddGoodsBean.class);
		}
		return JSON.parseObject(json.toString(), GoodsBean.class);
	}

	@Override
	protected Result<Object> onParse(String text) {
		Result<Object> result = new Result<>();
		result.mBean = new ArrayList<>();
		try {
			JSONObject json = new JSONObject(text);
			if ("ok".equals(json.getString("status"))) {
				// When data is null or the text "null", mBean stays the empty list and the result
				// still counts as success.
				if (!"null".equals(json.getString("data"))) {
					try {
						// If data is an array, getJSONObject throws and the first element is
						// parsed instead. An empty array makes get(0) throw as well, which the
						// outer catch turns into a failure carrying the exception text.
						result.mBean = onParseBean(json.getJSONObject("data"));
					} catch (JSONException e) {
						// data 为数组时取第一个
						result.mBean = onParseBean((JSONObject) json.getJSONArray("data").get(0));
					}
				}
				result.mIsSuccess = true;
			} else {
				result.mIsSuccess = false;
				result.mMessage = json.getString("message");
			}
		} catch (Exception e) {
			result.mIsSuccess = false;
			result.mMessage = e.toString();
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object get() {
		if (super.get() instanceof GoodsBean) {
			return super.get();
		} else if (super.get() instanceof JDGoodsBean) {
			return super.get();
        } else if (super.get() instanceof PddGoodsBean) {
			return super.get();
		}
		return null;
	}

	@Override
	public void release() {
		super.release();
		mContext = null;
	}
}
