/*
 * Keeps its own copy of the elements and feeds it to a built-in adapter, which picks for each
 * element between a layout bound through Bean2View and a plain TextView. setDatas and
 * setItemLayout both refresh the adapter, and onMeasure lifts the height limit so the list lays
 * out every row.
 */
package com.lf.view.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lf.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list at the full height of its items, inside a list row. Bean2View fills it from a list field:
 * each element is shown in the layout given by the sodukuItemLayout attribute, bound by name; an
 * element that is text, or a list without a layout, shows as a line of text.
 */
public class SodukuListView extends ListView {
    private int mItemLayout;
    private final ArrayList<Object> mDatas = new ArrayList<>();
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = mDatas.get(position);
            // A layout is used only when one is set and the element is not text; text always falls
            // through to the TextView branch.
            if (mItemLayout != 0 && !(item instanceof CharSequence)) {
                // A recycled TextView came from the text branch and can't hold the layout, so a
                // fresh layout is inflated in that case as well as when nothing is recycled.
                View view = convertView instanceof TextView || convertView == null
                        ? LayoutInflater.from(getContext()).inflate(mItemLayout, parent, false) : convertView;
                Bean2View.show(getContext(), item, view);
                return view;
            }
            // A recycled view that isn't a TextView belongs to the layout branch and is not reused
            // here; String.valueOf shows a null element as the text "null".
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            text.setText(String.valueOf(item));
            return text;
        }
    };

    public SodukuListView(Context context) {
        this(context, null);
    }

    public SodukuListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SodukuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SodukuListView, defStyle, 0);
        // 0 means no layout attribute, so every element shows as text until setItemLayout is
        // called.
        mItemLayout = a.getResourceId(R.styleable.SodukuListView_sodukuItemLayout, 0);
        a.recycle();
        setAdapter(mAdapter);
    }

    public void setItemLayout(int layoutId) {
        mItemLayout = layoutId;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the elements, so later changes to the caller's list don't show until setDatas is
     * called again; null just empties the list.
     */
    public void setDatas(List<Object> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height limit with a very large AT_MOST spec (a quarter of
        // Integer.MAX_VALUE, which still fits the spec's size bits), so ListView measures every
        // row and takes their full height instead of scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
