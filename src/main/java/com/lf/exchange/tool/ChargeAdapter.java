/*
 * Adapts a list of price options for a grid and keeps one chosen index that getView highlights.
 * The caller owns the list and the index; the adapter reads both on each getView and never changes
 * them itself.
 */
package com.lf.exchange.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lf.exchange.bean.GoodsSelectorElementBean;

import java.util.List;

import lf.com.exchangemodule.R;

/**
 * The price options in a grid; the chosen one (the first at the start) is highlighted.
 */
public class ChargeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<GoodsSelectorElementBean> mItems;
    /**
     * No cell is highlighted when the index matches no position, e.g. -1.
     */
    private int mChoose = 0;

    public ChargeAdapter(Context context, List<GoodsSelectorElementBean> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * Only stores the index; the highlight moves when the grid next calls getView, so the caller
     * redraws the grid, for instance through notifyDataSetChanged.
     */
    public void setChoose(int position) {
        mChoose = position;
    }

    public int getChoose() {
        return mChoose;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.exchange_item_charge, parent, false);
        GoodsSelectorElementBean item = mItems.get(position);
        ((TextView) view.findViewById(R.id.exchange_charge_price))
                .setText(mContext.getString(R.string.exchange_charge_price, item.getmPrice()));
        ((TextView) view.findViewById(R.id.exchange_charge_pay))
                .setText(mContext.getString(R.string.exchange_charge_pay, item.getmPayPrice()));
        // Both the selected state and the background are set on every call, because a recycled
        // convertView still carries the state of the cell it last showed.
        view.setSelected(position == mChoose);
        view.setBackgroundResource(position == mChoose ? R.color.exchange_charge_chosen : R.color.exchange_charge_normal);
        return view;
    }
}
