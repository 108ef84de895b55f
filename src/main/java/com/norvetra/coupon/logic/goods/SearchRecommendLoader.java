/*
 * Pages through the Taobao affiliate recommendation list, turning each item object into a
 * TaoKeBean. One shared instance is created lazily and dropped again by release, so the next
 * getInstance builds a fresh loader. Paging is driven by the FenYeMapLoader2 base class, which
 * this class configures with a start index of 1 and the parameter names size and start_page.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝客推荐列表加载器
 */
public class SearchRecommendLoader extends FenYeMapLoader2<TaoKeBean> {

	private static SearchRecommendLoader mSearchRecommendLoader;

	public static SearchRecommendLoader getInstance(Context context) {
		if (mSearchRecommendLoader == null) {
			mSearchRecommendLoader = new SearchRecommendLoader(context);
		}
		return mSearchRecommendLoader;
	}


	private Context mContext;

	private SearchRecommendLoader(Context context) {
		super(context);
		mContext = context;

		setStartMethod(1);
		setStartIndex(1);
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		return GoodsTaskUrl.getRecommendTaoBaoKeTask(mContext);
	}

	@Override
	public TaoKeBean onParseBean(JSONObject json) {
		TaoKeBean taoKeBean = new TaoKeBean();
		// Keys are read in order with throwing getters, so the first missing or mistyped key ends
		// the block and the bean is returned with only the earlier fields set. For example, if
		// tkRate is absent, everything up to zkFinalPrice is filled while tkRate, from_where and
		// share_money keep their defaults.
		try {
			taoKeBean.setItem_url(json.getString("itemUrl"));
			taoKeBean.setNick(json.getString("nick"));
			taoKeBean.setNum_iid(json.getLong("numIid"));
			taoKeBean.setPict_url(json.getString("pictUrl"));
			taoKeBean.setProvcity(json.getString("provcity"));
			taoKeBean.setReserve_price(json.getString("reservePrice"));
			taoKeBean.setSeller_id(json.getInt("sellerId"));
			JSONArray imageJson = json.getJSONArray("smallImages");
			String[] image = new String[imageJson.length()];
			for (int i = 0; i < imageJson.length(); i++) {
				image[i] = imageJson.getString(i);
			}
			taoKeBean.setPreviewimage(image);
			taoKeBean.setTitle(json.getString("title"));
			taoKeBean.setUser_type(json.getInt("userType"));
			taoKeBean.setVolume(json.getInt("volume"));
			taoKeBean.setZk_final_price(json.getString("zkFinalPrice"));
			taoKeBean.setTkRate(json.getString("tkRate"));
			taoKeBean.setFrom_where(json.getString("from_where"));
			taoKeBean.setShare_money(json.getDouble("share_money"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taoKeBean;
    }

	@Override
	public void release() {
		super.release();
		mSearchRecommendLoader = null;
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
