/*
 * Builds the same minimal shop card as ShopModuleJD, but with the image_pdd_name_platform icon:
 * the go-to link and the rating row are hidden, and only the shop name passed to the constructor
 * is shown.
 */
package com.norvetra.coupon.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;

public class ShopModulePdd extends RVNoDataModule {

	private String mShopName;
	private Context mContext;
	private String mShopId;
	public ShopModulePdd(int layoutId,String shopName,String shopId) {
		super(layoutId);
		mShopName = shopName;
		mShopId = shopId;
	}

	@Override
	public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent,Context context, int viewType) {
		// mContext is refreshed on every inflation. The view is built completely here, because
		// MyRVBaseViewHolder receives only the finished view.
		View view = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
		mContext = context;
		ImageView ivPlatform = (ImageView)view.findViewById(R.id.name_platform);
		TextView tvName = ((TextView)view.findViewById(R.id.tv_shop_name));
    	view.findViewById(R.id.tv_goto).setVisibility(View.GONE);
    	view.findViewById(R.id.layout_shop).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {

    		}
    	});
    	view.findViewById(R.id.layout_des_name).setVisibility(View.GONE);
    	ivPlatform.setImageDrawable(context.getResources().getDrawable(R.drawable.image_pdd_name_platform));
    	tvName.setText(mShopName);

		return new MyRVBaseViewHolder(view);
	}

}
