/*
 * Inflates the searching-in-progress coupon layout as a new, unattached view from the stored
 * context on each call.
 */
package com.norvetra.coupon.view;

import android.content.Context;
import android.view.View;

import com.norvetra.coupon.R;

public class FindingCouponView {
	private Context mContext;

	public FindingCouponView(Context context) {
		mContext = context;
	}

	public View getView() {
		View view = View.inflate(mContext, R.layout.view_coupon_find_finding, null);

		return view;
	}
}
