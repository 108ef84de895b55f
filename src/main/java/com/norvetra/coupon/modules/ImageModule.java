/*
 * Supplies one list row whose only item is the image URL given to the constructor, and binds it
 * into an ImageView from the header entry layout. On bind, Glide loads the image at full screen
 * width. The height comes from Utils.refreshImageWithUrl, which is given the screen width scaled
 * by the module's span out of 60.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.Utils;

import java.util.ArrayList;

public class ImageModule extends RVModule<String> {
	public static int tranY = -1;
	int mScreenWidth;
	String mUrl;
	public ImageModule(String url) {
		mUrl = url;
		// Read once here, so every bind of this module reuses this width.
		mScreenWidth = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
	}

	@Override
	public RVBaseViewHolder getViewHolder(ViewGroup parent, Context mycontext,
			int viewType) {
		View itemView = LayoutInflater.from(mycontext).inflate(R.layout.fragment_home_header_entry_item, parent, false);
		 return new MyViewHolder(itemView);
	}
	
	@Override
	public int getSpan() {
		return super.getSpan();
	}
	@Override
	public ArrayList<String> getDatas() {
		int span = 60/getSpan();
		ArrayList<String> list = new ArrayList<String>();
		list.add(mUrl);
		return list;
	}
	@Override
	public int getItemType(String data) {
		return RVItemType.TYPE_IMAGE;
	}
	@Override
	public void onItemClick(View v, String data) {
	}
	
	public class MyViewHolder extends RVBaseViewHolder {
		ImageView mImageView;
		
		public MyViewHolder(View itemView) {
			super(itemView);
			mImageView = (ImageView) itemView.findViewById(R.id.common_image);
		}

		@Override
		public void onBindViewHolder(String data) {
			String url = data;
			// The width passed in is screen width times span over 60: on a 1080-pixel screen with
			// a span of 30 it is 1080*30/60 = 540. The int returned becomes the Glide target
			// height, while the target width stays the full screen width.
			int height = Utils.refreshImageWithUrl(mImageView, url, mScreenWidth*getSpan()/60);
			Glide.with(mImageView.getContext()).load(url).override(mScreenWidth, height).into(mImageView);
		}
	}
}
