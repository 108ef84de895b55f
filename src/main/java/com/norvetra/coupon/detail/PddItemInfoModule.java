/*
 * Shows the single PddGoodsBean held by the module as one detail row in a RecyclerView. getDatas
 * wraps the bean in a list of zero or one item, and getViewHolder inflates one of two layouts.
 * MyViewHolder fills every view once, in its constructor, from the outer mGoodsBean rather than
 * from the item it is bound to. After layout, calculateImage indents the first line of the title
 * so that the platform icon beside it does not cover the text.
 */
package com.norvetra.coupon.detail;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.UnitConvert;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PddItemInfoModule extends RVModule<PddGoodsBean>{

	private PddGoodsBean mGoodsBean;

	public PddItemInfoModule(PddGoodsBean goodsBean){
		mGoodsBean = goodsBean;
	}
	@Override
	public ArrayList<PddGoodsBean> getDatas() {
		ArrayList<PddGoodsBean> list = new ArrayList<PddGoodsBean>();
		if(null != mGoodsBean){
			list.add(mGoodsBean);
		}
		return list;
	}
	
	/**
	 * The layout is chosen by comparing the code_name string resource with the literal "baicai": a
	 * match picks layout_goods_detail_item and any other value picks qq_layout_goods_detail_item,
	 * and the holder looks up the same ids in either one.
	 */
	@Override
	public RVModule<PddGoodsBean>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
		View view;
		if(context.getString(R.string.code_name).equals("baicai")){
			view = LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_item, parent, false);	
		}else {
			view = LayoutInflater.from(context).inflate(R.layout.qq_layout_goods_detail_item, parent, false);
		}
		return new MyViewHolder(context, view);
	}
	
	@Override
	public void onItemClick(View view, PddGoodsBean t) {
		
	}
	
	public class MyViewHolder extends RVModule<PddGoodsBean>.RVBaseViewHolder{

		public MyViewHolder(Context context, View view) {
			super(view);
			// Prices use a pattern with no grouping that drops trailing zeros, so 12.50 shows as
			// "12.5" and 12.0 as "12". When getCoupon_discount is above zero, min_group_price is
			// shown struck through and tv_price_afterconpon shows coupons_money. At zero or below,
			// tv_price_afterconpon is overwritten with min_group_price.
			try{
				((ImageView) mView.findViewById(R.id.name_platform))
				.setImageDrawable(context.getResources().getDrawable(R.drawable.image_pdd_name_platform));
				mView.findViewById(R.id.tv_sub_name).setVisibility(View.GONE);
				// This is called before image_send_free is hidden below, but the listener runs
				// only at the next pre-draw pass, so it sees that view as GONE.
				calculateImage(mView.findViewById(R.id.name_platform), (TextView)mView.findViewById(R.id.tv_name), mGoodsBean.getGoods_name());
				//最低优惠
				((TextView)mView.findViewById(R.id.tv_price_afterconpon))
						.setText("" + new DecimalFormat("###################.###########")
								.format(mGoodsBean.getCoupons_money()));
				//原价
				if (mGoodsBean.getCoupon_discount()>0) {
					((TextView) mView.findViewById(R.id.tv_goods_price))
							.setText("¥" + new DecimalFormat("###################.###########")
									.format(mGoodsBean.getMin_group_price()));
					((TextView) mView.findViewById(R.id.tv_goods_price)).getPaint()
							.setFlags(((TextView) mView.findViewById(R.id.tv_goods_price)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

					((TextView) mView.findViewById(R.id.tv_price_afterconpon))
							.setText("" + new DecimalFormat("###################.###########")
									.format(mGoodsBean.getCoupons_money()));

				}else{
					((TextView) mView.findViewById(R.id.tv_price_afterconpon))
							.setText("" + new DecimalFormat("###################.###########")
									.format(mGoodsBean.getMin_group_price()));
				}
				mView.findViewById(R.id.image_send_free).setVisibility(View.GONE);
				((TextView)mView.findViewById(R.id.tv_sell_num)).setText("月销：" + mGoodsBean.getSales_tip());
			}catch(Exception e){
				Log.i("ccc", "Exception  " + e.toString());
				e.printStackTrace();
			}
			
		}

		@Override
		public void onBindViewHolder(PddGoodsBean t) {
			
		}
		
		/**
		 * Waits for a pre-draw pass so that tag has a measured width, then indents only the first
		 * line of title. For example, a 60 px tag and DpToPx returning 6 give 66 px, or 132 px
		 * when image_send_free is visible.
		 */
		public void calculateImage(final View tag,final TextView title, final String text){
			tag.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

	            @Override
	            public boolean onPreDraw() {
					SpannableString s = new SpannableString(text);
					if(mView.findViewById(R.id.image_send_free).getVisibility() == View.VISIBLE){
						s.setSpan(new LeadingMarginSpan.Standard(tag.getWidth()*2 + UnitConvert.DpToPx(tag.getContext(),2) * 2, 0), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);	
					}else{
						s.setSpan(new LeadingMarginSpan.Standard(tag.getWidth() + UnitConvert.DpToPx(tag.getContext(),2), 0), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);	
					}
					title.setText(s);
					// Removing the listener makes this run only once, and returning false cancels
					// the current frame so the title is drawn again with the span applied.
					tag.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
	            }
	        });
		}
		
	}


}
