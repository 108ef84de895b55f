/*
 * Works as a spacer in the list. It always yields exactly one placeholder item, inflates the
 * margin layout for it and binds nothing, so the row's only effect is the space its layout takes.
 * Its item type is TYPE_MAIGIN.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;

import java.util.ArrayList;

public class MarginModule extends RVModule<String> {
	public static int tranY = -1;
	int mScreenWidth;

	public MarginModule() {
		mScreenWidth = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
	}

	@Override
	public RVBaseViewHolder getViewHolder(ViewGroup parent, Context mycontext,
			int viewType) {
		View itemView = LayoutInflater.from(mycontext).inflate(R.layout.fragment_home_margin_item, parent, false);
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
		// The string is only a filler that makes the list hold one row; its value is never read.
		list.add("123");
		return list;
	}
	@Override
	public int getItemType(String data) {
		return RVItemType.TYPE_MAIGIN;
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

		/**
		 * Nothing to bind, because the inflated margin layout alone makes up the row.
		 */
		@Override
		public void onBindViewHolder(String data) {
		}
	}
}
