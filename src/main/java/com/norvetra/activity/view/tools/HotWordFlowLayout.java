/*
 * Flow layout that builds one item view per HotWordBean. The constructor reads spacing, text size,
 * color, background and padding from the FlowLayoutAttrs styleable into fields inherited from
 * FlowLayout. setHotWords replaces all children and shows an optional rank prefix and a label
 * marker. A click on an item's word text passes that text to the supplied listener.
 */
package com.norvetra.activity.view.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.HotWordBean;
import com.lf.view.tools.FlowLayout;

import java.util.List;

public class HotWordFlowLayout extends FlowLayout{
	
	
	public HotWordFlowLayout(Context context) {
		this(context, null);
	}

	public HotWordFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HotWordFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// set attributes
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.FlowLayoutAttrs, defStyle, 0);

		// Only attributes set in the XML are visited; getIndex returns a position within
		// R.styleable.FlowLayoutAttrs, which the literals below are compared against.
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
						com.my.m.R.color.button_2_text));

			} else if (attr == 0) { // background

				backgroundResource = a.getResourceId(attr,
						com.my.m.R.drawable.button_2_bg);

			} else if (attr == 4) { // horizontal

				textPaddingH = a.getDimensionPixelSize(attr,
						dp2px(15.0F));

			} else if (attr == 5) { // vertical

				textPaddingV = a.getDimensionPixelSize(attr,
						dp2px(2.0F));

			}
		}
		// The TypedArray is released after the last read; fields whose attribute was not set keep
		// the value they already had.
		a.recycle();
	}

	/**
	 * set data
	 * 
	 * @param list
	 */
	public void setHotWords(List<HotWordBean> list,OnItemClickListener onItemClickListener) {
			// Existing children are cleared first, so each call replaces the whole list, and an
			// empty list leaves the layout empty.
			removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				View view = View.inflate(getContext(), R.layout.hot_word_item, null);
				TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
				TextView tv = (TextView) view.findViewById(com.my.m.R.id.tv_word);
				HotWordBean bean = list.get(i);
				tv.setText(bean.getWords());
				
				// A rank of 0 means no rank, so tv_index keeps its inflated state; a rank of 3
				// shows "3.".
				if (bean.getRankNum()!=0) {
					tv_index.setText(list.get(i).getRankNum() + ".");
					tv_index.setVisibility(View.VISIBLE);
				}
				// isEmpty checks for null before equals; only the exact label "爆" reveals
				// tv_label, and any other label is ignored.
				if (!TextUtils.isEmpty(bean.getLabel())) {
					if(bean.getLabel().equals("爆")) {
						View tv_label = view.findViewById(R.id.tv_label);
						tv_label.setVisibility(View.VISIBLE);
					}
				}
				// A single line with an end ellipsis keeps a long word from wrapping inside the
				// flow row.
				tv.setSingleLine(true);
				// 单行显示，超出部分末尾省略
				tv.setEllipsize(TextUtils.TruncateAt.END);

				// layout params
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Each item is inflated with a null parent, so WRAP_CONTENT params are supplied
				// here when it is added.
				addView(view, params);

				// set clickListener
				final TextView finalTv = tv;
				// The listener sits on the word TextView rather than the whole item, and it
				// reports the text shown, not the bean.
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onItemClickListener.onItemClick(finalTv.getText().toString());
					}
				});
			}
	}
}
