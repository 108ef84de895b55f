/*
 * Shows a fixed title row inflated from the layout id given to the constructor, which also serves
 * as its item type. If the layout has a recommed_text view, its text becomes the "like" header
 * string when the like_switch flag in the app_info preferences is true. Otherwise it becomes the
 * "recommend" string; a missing flag counts as true.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.lf.view.tools.RVNoDataModule;

public class RecommendTitleModule extends RVNoDataModule {

	public RecommendTitleModule(int mLayoutId) {
		super(mLayoutId);
	}

	@Override
	public int getItemType(Object data) {
		return mLayoutId;
	}

	@Override
	public RVBaseViewHolder getViewHolder(ViewGroup parent, Context mycontext, int viewType) {
		View itemView = LayoutInflater.from(mycontext).inflate(mLayoutId, parent, false);
		TextView textView = (TextView) itemView.findViewById(R.id.recommed_text);
		// A layout without a recommed_text view is inflated and returned as it is.
		if (textView != null) {
			SharedPreferences sharedPreferences = mycontext.getSharedPreferences("app_info", Context.MODE_PRIVATE);
			boolean switche = sharedPreferences.getBoolean("like_switch", true);
			if (switche) {
				textView.setText(mycontext.getString(R.string.fragment_home_header_like));
			} else {
				textView.setText(mycontext.getString(R.string.fragment_home_header_recommend));
			}
		}
		return new MyRVBaseViewHolder(itemView);
	}
}
