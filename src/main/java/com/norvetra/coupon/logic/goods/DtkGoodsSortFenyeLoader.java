/*
 * Paged loader for a categorized goods list from the dtkGoodsList endpoint, 50 items per page,
 * with replies cached for one hour. initDownloadTask adds the code version, app key, user id when
 * someone is logged in, universal params and the cookie file. onParseBean drops items whose
 * coupons_money is negative and maps the rest to GoodsBean. calculateCoupons reads a coupon's
 * threshold and discount out of its denomination text, and filter tests a bean against that
 * threshold.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.my.m.user.UserManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 查询分类商品列表
 */
public class DtkGoodsSortFenyeLoader extends FenYeMapLoader2<GoodsBean> {
	private static DtkGoodsSortFenyeLoader mSearchFenyeLoader;
	private Context mContext;

	/**
	 * Public, so instances can exist beside the one kept by getInstance; the context is stored as
	 * passed, not as the application context.
	 */
	public DtkGoodsSortFenyeLoader(Context context) {
		super(context);

		mContext = context;
		// 接口缓存1小时
		NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.Time_Hour);
		refreshTime.setTimeValue(1);
        refreshTime.setContext(mContext);
		setRefreshTime(refreshTime);
		// 每页查询条数
		setPageCount(50);
	}

	public static DtkGoodsSortFenyeLoader getInstance(Context context) {
		if(mSearchFenyeLoader == null){
			mSearchFenyeLoader = new DtkGoodsSortFenyeLoader(context);
		}
		return mSearchFenyeLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST+"/taobao/dtk/dtkGoodsList";

		task.addParams("codeVersion","1");		//版本号

		task.addParams("appKey", App.string("app_key"));
		// user_id is sent only while logged in, so logged-out requests and logged-in requests
		// differ by that one parameter.
		if(UserManager.getInstance(mContext).isLogin()) {// 用户登录时传送用户id
			task.addParams("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
		}
		LoadUtils.addUniversalParam(mContext, task);

		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;
		return task;
	}

	@Override
	public void loadResource(LoadParam param) {
		super.loadResource(param);
	}

	@Override
	public GoodsBean onParseBean(JSONObject json) {
		// A negative coupons_money returns null, so no bean is built for that item; if the key is
		// missing or not a number the exception is printed and the item is still parsed.
		try {
			// 过滤优惠券金额为负的商品
			if (json.getDouble("coupons_money")<0){
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JSON.parseObject(json.toString(),GoodsBean.class);
	}
	/**
	 * True when calculateCoupons yields null, that is, when the goods price is below the coupon
	 * threshold.
	 */
	private boolean filter(GoodsBean goodsBean){

		if (calculateCoupons(goodsBean)== null){
			return true;
		}
		return false;
	}
	/**
	 * For "满100元减20元" the first 满 is at 0, the first 元 at 4, 减 at 5 and the last 元 at 8, giving
	 * fullPrice "100" and minusPrice "20"; a price of 120 returns "20", a price of 80 returns
	 * null. Text without those characters makes substring throw, and a non-numeric threshold makes
	 * Double.valueOf throw.
	 */
	private String calculateCoupons(GoodsBean goodsBean){
		int fullIndex = goodsBean.getCoupons_denomination().indexOf("满");
		int fullEndIndex = goodsBean.getCoupons_denomination().indexOf("元");

		int minusIndex = goodsBean.getCoupons_denomination().indexOf("减");
		int minusEndIndex = goodsBean.getCoupons_denomination().lastIndexOf("元");

		String fullPrice = goodsBean.getCoupons_denomination().substring(fullIndex+1,fullEndIndex);
		String minusPrice = goodsBean.getCoupons_denomination().substring(minusIndex+1,minusEndIndex);
		if (goodsBean.getGoods_price()>= Double.valueOf(fullPrice)){
			return minusPrice;
		}
		return null;
	}

	/**
	 * Clears the static instance so getInstance builds a new loader, with a fresh cache setting,
	 * the next time.
	 */
	public void release() {
		super.release();
		
		mContext = null;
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
