/*
 * Flow layout that shows one item per IndexWordBean title, reading the same FlowLayoutAttrs as the
 * hot-word layout but with different default text color and background. setIndexWords replaces all
 * children, and tapping a title opens that bean's url through CouponManager.openHelp2.
 */
package com.norvetra.activity.view.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.IndexWordBean;
import com.lf.view.tools.FlowLayout;

import java.util.List;

public class IndexWordFlowLayout extends FlowLayout {
	
	
	public IndexWordFlowLayout(Context context) {
		this(context, null);
	}

	public IndexWordFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndexWordFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// set attributes
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.FlowLayoutAttrs, defStyle, 0);

		// Maps attribute positions to fields the same way as HotWordFlowLayout; only the text
		// color and background defaults differ.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);

			if (attr == 1) { // horizontal

				horizontalSpacing = a.getDimensionPixelSize(attr,dp2px(10));

			} else if (attr == 6) { // vertical

				verticalSpacing = a.getDimensionPixelSize(attr,dp2px(10));
			} else if (attr == 3) { // Text
																		// size

				textSize = a.getDimensionPixelSize(attr, this
						.sp2px(15.0F));

			} else if (attr == 2) { // Text
																		// color

				textColor = a.getColor(attr, this.getResources().getColor(
						com.my.m.R.color.module_1_text_2));

			} else if (attr == 0) { // background

				backgroundResource = a.getResourceId(attr,
						com.my.m.R.drawable.button_4_bg);

			} else if (attr == 4) { // horizontal

				textPaddingH = a.getDimensionPixelSize(attr,
						dp2px(15.0F));

			} else if (attr == 5) { // vertical

				textPaddingV = a.getDimensionPixelSize(attr,
						dp2px(2.0F));

			}
		}
		// The TypedArray is released once all the attributes above have been read.
		a.recycle();
	}

	/**
	 * set data
	 * 
	 * @param list
	 */
	public void setIndexWords(List<IndexWordBean> list) {
		// Clearing first means each call replaces the previous words; an empty list leaves no
		// children.
		removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			View view = View.inflate(getContext(), R.layout.hot_word_item, null);
			TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
			TextView tv_word = (TextView) view.findViewById(com.my.m.R.id.tv_word);
			// bean is final so the click lambda captures this item's bean, since the loop index i
			// cannot be captured.
			final IndexWordBean bean = list.get(i);
			tv_word.setText(bean.getTitle());
			tv_word.setSingleLine(true);

			tv_word.setEllipsize(TextUtils.TruncateAt.END);

			// layout params
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// tv_index and the label view keep their inflated state here, because index words have
			// no rank or label.
			addView(view, params);
			
			//set clickListener
			tv_word.setOnClickListener(v -> CouponManager.openHelp2(getContext(), bean.getUrl()));
		}
	}
}
