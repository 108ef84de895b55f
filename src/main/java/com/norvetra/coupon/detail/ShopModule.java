/*
 * Builds the shop card on the goods detail page from a GoodsBean and an optional MoreDetailBean.
 * getViewHolder inflates the given layout and stores the context in mContext, which the click
 * handler, shopConvert and setInfo all rely on. It then chooses between a plain name row and a
 * detailed card with a logo and three ratings. Tapping the shop asks CouponManager for a login
 * dialog; when none is shown, it requests a shop link through ShopConvertCallBackLoader and opens
 * it.
 */
package com.norvetra.coupon.detail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.ShopConvertCallBackLoader;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;
import com.my.m.user.UserManager;

import java.text.DecimalFormat;
import java.util.HashMap;

public class ShopModule extends RVNoDataModule {

	private MoreDetailBean mBean;
	private GoodsBean mGoodsBean;
	private Context mContext;

	public ShopModule(int layoutId,GoodsBean goodsBean, MoreDetailBean bean) {
		super(layoutId);
		mGoodsBean = goodsBean;
		mBean = bean;
	}

	@Override
	public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent,Context context, int viewType) {
		View view = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
		mContext = context;
		ImageView ivPlatform = (ImageView)view.findViewById(R.id.name_platform);
		TextView tvName = ((TextView)view.findViewById(R.id.tv_shop_name));
		// The tap is always logged as an event, whether or not the login dialog appeared and the
		// conversion started.
		view.findViewById(R.id.layout_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!CouponManager.showLoginDialog(mContext)){
					shopConvert(mGoodsBean.getShop_id(), mGoodsBean.getShop_name());
				};
				DataCollect.getInstance(mContext).addEvent(mContext, mContext.getString(R.string.statistics_new_coupon_detail_shop));
			}
		});
		
		// A non-empty shop logo switches to the detailed card. The first icon and name are hidden,
		// and ivPlatform and tvName are re-pointed at the _2 views, so the code after this block
		// fills whichever pair is shown. Scores are rounded to one decimal, so "4.87" becomes
		// "4.9". A null or non-numeric score throws and hides the whole rating row.
		if(mBean != null && !TextUtils.isEmpty(mBean.getShopLogo())){
			view.findViewById(R.id.layout_detail).setVisibility(View.VISIBLE);
			view.findViewById(R.id.name_platform).setVisibility(View.GONE);
			view.findViewById(R.id.tv_shop_name).setVisibility(View.GONE);
			ivPlatform = (ImageView)view.findViewById(R.id.name_platform_2);
			tvName = ((TextView)view.findViewById(R.id.tv_shop_name_2));
			Glide.with(context).load(mBean.getShopLogo()).into((ImageView) view.findViewById(R.id.iv_shop));
			TextView tvdesName1 = ((TextView)view.findViewById(R.id.tv_des_name_1));
			TextView tvdesName2 = ((TextView)view.findViewById(R.id.tv_des_name_2));
			TextView tvdesName3 = ((TextView)view.findViewById(R.id.tv_des_name_3));
			TextView tvgoodsfen1 = ((TextView)view.findViewById(R.id.tv_goods_fen1));
			TextView tvgoodsfen2 = ((TextView)view.findViewById(R.id.tv_goods_fen2));
			TextView tvgoodsfen3 = ((TextView)view.findViewById(R.id.tv_goods_fen3));
			TextView tvgoodsdes1 = ((TextView)view.findViewById(R.id.tv_goods_des1));
			TextView tvgoodsdes2 = ((TextView)view.findViewById(R.id.tv_goods_des2));
			TextView tvgoodsdes3 = ((TextView)view.findViewById(R.id.tv_goods_des3));
			DecimalFormat df = new DecimalFormat("###################.#");

			try {
				setInfo("宝贝描述", df.format(Double.parseDouble(mBean.getDescScore())), tvdesName1, tvgoodsfen1, tvgoodsdes1, view);
				setInfo("卖家服务", df.format(Double.parseDouble(mBean.getServiceScore())), tvdesName2, tvgoodsfen2, tvgoodsdes2, view);
				setInfo("物流服务", df.format(Double.parseDouble(mBean.getShipScore())), tvdesName3, tvgoodsfen3, tvgoodsdes3, view);
			} catch (Exception e) {
				view.findViewById(R.id.layout_des_name).setVisibility(View.GONE);
			}
			
    	}else{
    		view.findViewById(R.id.layout_des_name).setVisibility(View.GONE);
    	}
		// Only a shop type equal to the literal in this condition gets the first icon; every other
		// value, null included, gets the _tb icon.
		if("天猫".equals(mGoodsBean.getShop_type())){
			ivPlatform.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform));
		}else{
			ivPlatform.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform_tb));
		}
		tvName.setText((mGoodsBean.getShop_name()));
		return new MyRVBaseViewHolder(view);
	}
	/**
	 * Names shorter than four characters get "的小店" appended, so a three-character name is sent
	 * with the suffix while a four-character one is sent unchanged. On success, the link from
	 * getShopLinks opens through openTBNativeDetail, which needs mContext to be an Activity; a
	 * failed load does nothing.
	 */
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
	
	/**
	 * Sets the label and the score, then grades the parsed score against 4.2: above is high, below
	 * is low, and exactly 4.2 is flat, each with its own text color and background. Because the
	 * score was already rounded, 4.16 arrives as "4.2" and counts as flat. A score of zero or
	 * less, or above 5, hides the whole rating row, but the views are still colored.
	 */
	private void setInfo(String desName, String desScore, TextView text, TextView fen, TextView des, View view)throws Exception{
		text.setText(desName);
		fen.setText(desScore);
		String desText = "";
		if(TextUtils.isEmpty(desText)){
			double descScore2 = 0;
			descScore2 = Double.parseDouble(desScore);
			if(descScore2 <= 0 || descScore2 > 5.0){
				view.findViewById(R.id.layout_des_name).setVisibility(View.GONE);
			}
			
			if(descScore2 < 4.2){
				desText = "低";
			}else if(descScore2 > 4.2){
				desText = "高";
			}else{
				desText = "平";
			}
		}
		des.setText(desText);
		if(desText.equals("高")){
			fen.setTextColor(mContext.getResources().getColor(R.color.module_1_text_6));
			des.setTextColor(mContext.getResources().getColor(R.color.module_1_text_6));
			des.setBackground(mContext.getResources().getDrawable(R.drawable.tb_text_bg_height));
		}else if(desText.equals("低")){
			fen.setTextColor(mContext.getResources().getColor(R.color.main_text_6));
			des.setTextColor(mContext.getResources().getColor(R.color.main_text_6));
			des.setBackground(mContext.getResources().getDrawable(R.drawable.tb_text_bg_low));
		}else if(desText.equals("平")){
			fen.setTextColor(mContext.getResources().getColor(R.color.module_1_text_3));
			des.setTextColor(mContext.getResources().getColor(R.color.module_1_text_3));
			des.setBackground(mContext.getResources().getDrawable(R.drawable.tb_text_bg_normal));
		}
	}

	
}
