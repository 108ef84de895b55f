/*
 * Builds the cards shown for a clipboard search result. getView inflates a card from a GoodsBean
 * and a result count. It picks one of four layouts: an account coupon (cut money zero or less) or
 * a regular coupon, each with a single-result or multi-result variant. Clicking the card opens the
 * detail page for exactly one result, or GoodsActivity with the search parameters otherwise, and
 * then notifies the optional listener. getNoResultView shows the keyword in an empty-result
 * layout. The value set by setTKl is only read while getView builds an account-coupon card, so it
 * must be set before that call.
 */
package com.norvetra.coupon.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.GoodsActivity;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;

import java.net.URLDecoder;

/**
 * 粘贴搜索结果提示
 */
public class FindResultCouponView_old {
	private Context mContext;
	private CouponClickListener mCouponClickListener;
	/**
	 * Set through setTKl and passed to showAutoSearchCoupon only on the account-coupon path.
	 */
	private String mTKL;

	public FindResultCouponView_old(Context context) {
		mContext = context;
	}

	/**
	 * object is cast to GoodsBean without a check, so it must be one. loadParam is only read when
	 * the card is clicked with a count other than one.
	 */
	public View getView(final Object object, int result, final LoadParam loadParam) {
		// Copied into a final local so the anonymous click listener below can read it.
		final int resultCount = result;

		// Inflated with a null parent, so the caller must attach the returned view itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_find_result_old, null);
		GoodsBean goodsBean = (GoodsBean) object;

		String imageUrl = goodsBean.getGoods_image();
		String name = goodsBean.getGoods_name();

		/**
		 * 是否为帐号优惠券
		 */
		boolean couponType = goodsBean.getCut_money() > 0 ? false : true;

		/**
		 * 商品图片
		 */
		ImageView imageView = (ImageView) view.findViewById(R.id.dialog_clipboard_search_image);
		Glide.with(mContext).load(imageUrl).into(imageView);

		/**
		 * 商品名称
		 */
		TextView textView = (TextView) view.findViewById(App.id("dialog_clipboard_search_name"));
		textView.setText(name);

		/**
		 * 结果详情
		 */
		String resultdes = mContext.getResources().getString(R.string.dialog_clipboard_search_resultcount);
		// textView is reused from here on for the result-count line, and the final setText after
		// the branches writes to this view, not to the name.
		textView = (TextView) view.findViewById(App.id("dialog_clipboard_search_resultcount"));
		// Stays empty whenever resultCount is 1, so the hidden count view then receives an empty
		// string.
		String result1 = "";

		// couponType is true when cut money is not positive. For example, cut money 0 takes this
		// account branch with only a rebate line, while 5 takes the regular branch and shows
		// "5元券".
		if (couponType) {
			/**
			 * 帐号优惠券
			 */
			if (resultCount == 1) {
				/**
				 * 返现额
				 */
				String rebateMoney = "" + goodsBean.getRebate_money();

				textView.setVisibility(View.GONE);

				view.findViewById(R.id.dialog_layout_price).setVisibility(View.GONE);
				view.findViewById(R.id.layout_search_recommend_listitem_conpourebate).setVisibility(View.VISIBLE);

				((TextView) view.findViewById(R.id.layout_search_recommend_listitem_conpourebate))
						.setText(App.string("activity_goods_listitem_couponrebate").replace("x", rebateMoney));
			} else {
				/**
				 * 结果详情
				 */
				String resultrebate = App.string("dialog_clipboard_search_resultrebate");
				// resultdes takes two format arguments, the count and a label. With 3 results it
				// is filled with 3 and the rebate label.
				result1 = String.format(resultdes, resultCount, resultrebate);

				textView.setVisibility(View.VISIBLE);
				view.findViewById(R.id.dialog_layout_price).setVisibility(View.GONE);
				view.findViewById(R.id.layout_search_recommend_listitem_conpourebate).setVisibility(View.GONE);
			}

			/**
			 * 自动查询接口
			 */
			showAutoSearchCoupon(view, mTKL);
		} else {
			/**
			 * 普通商品优惠券
			 */

			if (resultCount == 1) {
				/**
				 * 结果详情-带价格
				 */
				textView.setVisibility(View.GONE);

				// A single regular coupon shows the price block with the coupon face value and the
				// rebate text instead of the count line.
				view.findViewById(R.id.dialog_layout_price).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layout_search_recommend_listitem_conpourebate).setVisibility(View.GONE);

				/**
				 * 优惠券面值
				 */
				((TextView) view.findViewById(R.id.activity_goods_listitem_conpouprice))
						.setText(goodsBean.getCut_money() + "元券");

				/**
				 * 返现额
				 */
				String money = "" + goodsBean.getRebate_money();
				((TextView) view.findViewById(R.id.activity_goods_listitem_conpourebate))
						.setText(App.string("activity_goods_listitem_couponrebate").replace("x", money));

			} else {
				/**
				 * 结果详情
				 */
				textView.setVisibility(View.VISIBLE);
				view.findViewById(R.id.dialog_layout_price).setVisibility(View.GONE);
				view.findViewById(R.id.layout_search_recommend_listitem_conpourebate).setVisibility(View.GONE);

				String couponString = App.string("dialog_clipboard_search_resultcoupon");
				// Same format string as the account branch, but filled with the coupon label
				// instead of the rebate label.
				result1 = String.format(resultdes, resultCount, couponString);

			}
		}

		/**
		 * 显示结果详情
		 */
		textView.setText(result1);

		/**
		 * 肯定是1个结果-打开详情页 肯定是0个结果-打开搜索结果页 多个结果-打开搜索结果页
		 */
		view.findViewById(App.id("layout_main")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {

				// Counts of 0 and of more than 1 both fall through to the search page.
				if (resultCount == 1) {
					/**
					 * 打开优惠券
					 */
					GoodsBean bean = (GoodsBean) object;
					CouponManager.openDetainActivity(mContext, bean);
				} else {
					/**
					 * 打开搜索页
					 */
					Intent intent = new Intent(mContext, GoodsActivity.class);

					// Each parameter is URL-decoded before being copied into an extra. Missing or
					// empty values are skipped, so GoodsActivity receives only the keys that have
					// content.
					String word = (String) loadParam.getParams().get("word");
					if (word != null && word.length() > 0) {
						intent.putExtra("word", URLDecoder.decode(word));
					}

					String titleName = "已为您搜索到以下商品";
					intent.putExtra("title", titleName);
					String fromWhere = (String) loadParam.getParams().get("from_where");
					if (fromWhere != null && fromWhere.length() > 0) {
						intent.putExtra("fromwhere", URLDecoder.decode(fromWhere));
					}

					String searchTKL = (String) loadParam.getParams().get("search_tkl");
					if (searchTKL != null && searchTKL.length() > 0) {
						intent.putExtra("search_tkl", URLDecoder.decode(searchTKL));
					}

					mContext.startActivity(intent);
				}

				// Runs after navigation in both branches, so a host can react to every click.
				if (mCouponClickListener != null) {
					mCouponClickListener.onClick();
				}
			}
		});

		return view;
	}

	/**
	 * Builds an unattached empty-result view showing the keyword in its name field.
	 */
	public View getNoResultView(String keyWord) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_null_result, null);
		TextView textView = (TextView) view.findViewById(App.id("dialog_clipboard_search_name"));
		textView.setText(keyWord);
		return view;
	}

	public void setTKl(String tkl) {
		mTKL = tkl;
	}

	/**
	 * Callback fired once per click on a result card, after the new screen has been started.
	 */
	public abstract static class CouponClickListener {
		public abstract void onClick();
	}

	public void setCouponClickListener(CouponClickListener couponClickListener) {
		mCouponClickListener = couponClickListener;
	}

	private void showAutoSearchCoupon(View view, String tkl) {
	}
}
