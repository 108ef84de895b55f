/*
 * Lists recommended goods as cards, each showing an image, a title and a price, and opens
 * CouponDetailActivity for the tapped item. getDatas hands back the caller's list as given, so
 * later changes to that list are what the recycler works from.
 */
package com.norvetra.coupon.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.RecommendBean;
import com.lf.view.tools.RVModule;

import java.util.ArrayList;

public class RecommendImageModule extends RVModule<RecommendBean> {

	private ArrayList<RecommendBean> mBeanList;
	private Context mContext;
	public RecommendImageModule(Context context,ArrayList<RecommendBean> datas){
		mBeanList = datas;
		this.mContext = context;
	}
	
	/**
	 * The id is passed as a string under "goods_id"; the "" + form turns getNumIid into text
	 * whatever its type.
	 */
	@Override
	public void onItemClick(View view, RecommendBean t) {
		Intent intent = new Intent(mContext, CouponDetailActivity.class);
		Bundle extras = new Bundle();
		extras.putString("goods_id", "" + t.getNumIid());
		intent.putExtras(extras);
		mContext.startActivity(intent);
	}

	@Override
	public ArrayList<RecommendBean> getDatas() {
		return mBeanList;
	}

	@Override
	public int getSpan() {
		return 30;
	}
	
	@Override
	public RVModule<RecommendBean>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_item_recomm_image, parent, false);
		return new MyViewHolder(context, view);
	}
	
	public class MyViewHolder extends RVModule<RecommendBean>.RVBaseViewHolder {

		private View mView;
		private Context mContext;
		public MyViewHolder(Context context, View view) {
			super(view);
			mView = view;
			mContext = context;
		}

		/**
		 * Prefers the first entry of getSmallImages and falls back to getPictUrl when that list is
		 * null or empty. The price is shown exactly as returned, with no currency sign.
		 */
		@Override
		public void onBindViewHolder(RecommendBean t) {
			if(t.getSmallImages() != null && t.getSmallImages().size() != 0){
				Glide.with(mContext).load(t.getSmallImages().get(0)).into((ImageView) mView.findViewById(R.id.image_recomm));
			}else{
				Glide.with(mContext).load(t.getPictUrl()).into((ImageView) mView.findViewById(R.id.image_recomm));
			}
			((TextView) mView.findViewById(R.id.text_recomm_name)).setText(t.getTitle());
			((TextView) mView.findViewById(R.id.text_price)).setText(t.getZkFinalPrice());
		}
		
	}
}
