/*
 * Looks up a goods item by id and platform, then either shares it through the current
 * FindCouponBaseActivity or opens a buying flow. share and buy set isShare, create a new
 * SearchCouponByIdLoader, move the receiver registration to the new context and call
 * loadGoodsBean. That method sends the request tagged from_where "order" and shows a wait dialog.
 * The receiver cancels the dialog, matches the returned goods_id to the latest request and
 * dispatches by platform: "tb" opens the detail screen, "jd" resolves a click URL, and "pdd" opens
 * an installed app or a web page. All of this state lives in the single instance, so each new call
 * replaces the previous one.
 */
package com.norvetra.coupon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.norvetra.activity.view.tools.FindCouponBaseActivity;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.JDUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.OpenJDManager;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.logic.goods.PddUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.SearchCouponByIdLoader;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;

import java.util.HashMap;

import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

public class LoadGoodsManager {

	private static LoadGoodsManager mLoadGoodsManager = null;

	private LoadGoodsManager() {
	}

	/**
	 * Created lazily on the first call.
	 */
	public static LoadGoodsManager getInstance() {
		if (mLoadGoodsManager == null)
			mLoadGoodsManager = new LoadGoodsManager();
		return mLoadGoodsManager;
	}

	public void share(Context context, String platform, String goodsId) {
		Log.i("ccc", "LoadGoodsManager   share");
		// Must be set before loading starts, because the receiver reads it when the result
		// arrives.
		isShare = true;
		mSearchCouponByIdLoader = new SearchCouponByIdLoader(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(mSearchCouponByIdLoader.getAction());
		// Drops any earlier registration first, so the one receiver is never registered with two
		// contexts at once.
		unregisterReceiverIfNeeded();
		context.registerReceiver(mBroadcastReceiver, filter);
		mReceiverContext = context;

		loadGoodsBean(context, platform, goodsId);

	}

	/**
	 * True for share and false for buy; the latest call decides how the next result is used.
	 */
	private boolean isShare;

	public void buy(Context context, String platform, String goodsId) {

		isShare = false;
		mSearchCouponByIdLoader = new SearchCouponByIdLoader(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(mSearchCouponByIdLoader.getAction());
		unregisterReceiverIfNeeded();
		context.registerReceiver(mBroadcastReceiver, filter);
		mReceiverContext = context;

		loadGoodsBean(context, platform, goodsId);

	}

	/**
	 * Results whose goods_id differs from this value are ignored.
	 */
	private String mCurLoadGoodsId;
	private Context mCurContext;

	private SearchCouponByIdLoader mSearchCouponByIdLoader;

	/**
	 * The context the receiver is registered with, or null when it is not registered.
	 */
	private Context mReceiverContext;

	private void unregisterReceiverIfNeeded() {
		if (mReceiverContext != null) {
			try {
				mReceiverContext.unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
			}
			// Cleared even when unregistering threw, so the next call does not try again.
			mReceiverContext = null;
		}
	}

	private void loadGoodsBean(Context context, String platform, String goodsId) {
		Log.i("ccc", "LoadGoodsManager   loadGoodsBean");
		mCurLoadGoodsId = goodsId;
		mCurContext = context;

		LoadParam loadParam = new LoadParam();
		loadParam.addParams("goods_id", goodsId);

		// Any platform other than "tb", "jd" or "pdd" sends no "platform" parameter, but the
		// request is still made.
		if (platform.equals("tb")) {
			loadParam.addParams("platform", "tb");
			loadParam.addParams("has_coupon", "false");
		} else if (platform.equals("jd")) {
			loadParam.addParams("platform", "jd");
		} else if (platform.equals("pdd")) {
			loadParam.addParams("platform", "pdd");
		}
		loadParam.addParams("from_where", "order");
		loadParam.addParams(context.getString(R.string.position_name), "an_order");
		mSearchCouponByIdLoader.addParam(loadParam);
		mSearchCouponByIdLoader.loadResource();
		// The cast requires the context to be an Activity.
		WaitDialog.show((Activity) mCurContext, "...", true);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(mSearchCouponByIdLoader.getAction())) {
				WaitDialog.cancel((Activity) mCurContext);
				boolean baseloader_status = intent.getBooleanExtra("baseloader_status", false);
				String from_where = intent.getStringExtra("from_where");
				if (TextUtils.isEmpty(from_where))
					return;

				// Only "order" results unregister the receiver; other from_where values return and
				// leave it registered.
				if (from_where.equals("order"))
					unregisterReceiverIfNeeded();
				// Both share and buy need mCurContext to be a FindCouponBaseActivity; otherwise
				// the result is dropped.
				if (!from_where.equals("order") || !(mCurContext instanceof FindCouponBaseActivity)) {
					return;
				}

				if (baseloader_status) {
					String goodsId = intent.getStringExtra("goods_id");

					if (goodsId != null && goodsId.equals(mCurLoadGoodsId)) {
						Object obj = mSearchCouponByIdLoader.get();
						// After this toast, a null result fails the instanceof check below and
						// nothing else happens.
						if (obj == null) {
							Toast.makeText(context, "未找到该商品", Toast.LENGTH_SHORT).show();
						}

						if ((obj instanceof JDGoodsBean) || (obj instanceof PddGoodsBean) || (obj instanceof GoodsBean)) {
							String platform = intent.getStringExtra("platform");

							// The branch follows the platform returned with the broadcast, not the
							// one sent in the request.
							if (platform.equals("tb")) {

								GoodsBean g = (GoodsBean) mSearchCouponByIdLoader.get();
								if (isShare) {
									((FindCouponBaseActivity) mCurContext).share(g);
								} else {
									buyTb(g);
								}

							} else if (platform.equals("jd")) {
								JDGoodsBean g = (JDGoodsBean) mSearchCouponByIdLoader.get();

								if (isShare) {
									((FindCouponBaseActivity) mCurContext).shareJD(g);
								} else {
									// Only the first coupon is used; it is stored as a JSON string
									// and parsed into JDCouponBean. If parsing fails, the item
									// opens without a coupon link.
									if (g.getCouponInfo().getCouponList().size() > 0) {
										try {

											JDCouponBean couponBean = JSON.parseObject((String) g.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
											openJD(g.getMaterialUrl(), couponBean.getLink(), g);
										} catch (Exception e) {
											openJD(g.getMaterialUrl(), null, g);
										}
									} else {
										openJD(g.getMaterialUrl(), null, g);
									}
								}
							} else if (platform.equals("pdd")) {
								PddGoodsBean p = (PddGoodsBean) mSearchCouponByIdLoader.get();

								if (isShare) {
									((FindCouponBaseActivity) mCurContext).sharePdd(p, p.getGoods_sign() + "");
								} else {
									openPdd(mCurContext, p.getGoods_sign() + "", p);
								}

							}
						} else {
							return;
						}
					}
				} else {
					Toast.makeText(context, "未找到该商品", Toast.LENGTH_SHORT).show();
				}

			}
		}

	};

	private void buyTb(GoodsBean goods) {
		CouponManager.openDetainActivity(mCurContext, goods);
	}

	private void openPdd(final Context mContext, String pid, final PddGoodsBean goods) {

		PddUrlCallBackLoader pddUrlCallBackLoader = new PddUrlCallBackLoader(mContext, new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(boolean isSuccess, String tag, HashMap<String, String> params, BaseCallBackLoader baseLoader) {
				if (isSuccess) {

					PddUrlCallBackLoader p = (PddUrlCallBackLoader) baseLoader;
					final Uri uri = Uri.parse(p.getMobileUrll());
					// If the package is installed, a deep link is built from the "launch_url"
					// query parameter of the mobile URL; otherwise WebActivity loads the web URL.
					if (checkPddInstalledApp(mCurContext, "com.xunmeng.pinduoduo")) {
						String launchUrl = uri.getQueryParameter("launch_url");
						String taobao = "pinduoduo://com.xunmeng.pinduoduo/" + launchUrl;
						Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(taobao));
						mCurContext.startActivity(mIntent);
					} else {
						Intent mIntent = new Intent();
						mIntent.setClass(mCurContext, WebActivity.class);
						mIntent.putExtra("url", p.getAppWebUrl());
						mCurContext.startActivity(mIntent);
					}

				}
			}

		});
		HashMap map = new HashMap<String, String>();
		map.put("goods_id", goods.getGoods_id() + "");
		map.put("goods_sign", goods.getGoods_sign());
		map.put(mCurContext.getString(R.string.position_name), goods.getPromoted_position() + "");
		// This overload takes an Activity, so mCurContext must be one.
		pddUrlCallBackLoader.loadWithParams((Activity) mCurContext, map);

	}

	private void openJD(String materialId, String couponUrl, final JDGoodsBean goods) {

		JDUrlCallBackLoader callBackLoader = new JDUrlCallBackLoader(mCurContext, new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(boolean isSuccess, String tag, HashMap<String, String> params, BaseCallBackLoader baseLoader) {

				// A failed load does nothing and shows no message.
				if (isSuccess) {

					JDUrlCallBackLoader p = (JDUrlCallBackLoader) baseLoader;
					OpenJDManager.getInstance().open(mCurContext, p.getClickURL());
				}
			}
		});

		HashMap map = new HashMap<String, String>();
		map.put("materialId", materialId);
		// The coupon link is sent only when it is present.
		if (!TextUtils.isEmpty(couponUrl)) {
			map.put("couponUrl", couponUrl);
		}
		map.put(mCurContext.getString(R.string.position_name), goods.getPromoted_position() + "");

		callBackLoader.loadWithParams(map);
	}

	public boolean checkPddInstalledApp(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();

		try {
			packageManager.getPackageInfo(packageName, 256);

			// A missing package makes getPackageInfo throw; the catch turns that into false.
			return true;
		} catch (Exception e) {
		}

		return false;
	}
}
