/*
 * Builds a minimal shop card that shows only a platform icon and the shop name. The go-to link and
 * the rating row are hidden, and the context is stored in mContext each time the view is built.
 */
package com.norvetra.coupon.detail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.ShopConvertCallBackLoader;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;
import com.my.m.user.UserManager;

import java.util.HashMap;

public class ShopModuleJD extends RVNoDataModule {

	private String mShopName;
	private Context mContext;
	private String mShopId;
	/**
	 * Takes the layout id, which goes to the base class, the shop name shown on the card, and an
	 * id kept in mShopId.
	 */
	public ShopModuleJD(int layoutId,String shopName,String shopId) {
		super(layoutId);
		mShopName = shopName;
		mShopId = shopId;
	}

	@Override
	public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent,Context context, int viewType) {
		// Each call inflates a new view from mLayoutId and overwrites mContext with the latest
		// context. The layout must contain tv_goto, layout_shop and layout_des_name as well as the
		// icon and name views, since each is looked up and used without a null check.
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
    	ivPlatform.setImageDrawable(context.getResources().getDrawable(R.drawable.image_jd_name_platform));
    	tvName.setText(mShopName);

		return new MyRVBaseViewHolder(view);
	}
	private void shopConvert(String mishopId, String mishopName) {
		String shopName = "";
		if (mishopName.length()<4) {
			shopName = mishopName+"的小店";
		}else{
			shopName = mishopName;
		}
		ShopConvertCallBackLoader loader= new ShopConvertCallBackLoader(mContext, new BaseCallBackLoader.LoaderListener() {

			@Override
			public void onloadOver(boolean isok, String desc,
								   HashMap<String, String> params, BaseCallBackLoader loader) {
				if(isok){
					String openKey = ((ShopConvertCallBackLoader)loader).getShopLinks();
					CouponManager.openTBNativeDetail((Activity)mContext, openKey, null);
				}
			}
		});
		HashMap<String, String> params = new HashMap<>();
		params.put("sellerId", mishopId);
		params.put("shopName",shopName  );
		params.put("relationId", UserManager.getInstance().getUser().getRelation_id());
		params.put(mContext.getString( R.string.position_name), "android_shop");
		loader.loadWithParams(params);
	}

}
