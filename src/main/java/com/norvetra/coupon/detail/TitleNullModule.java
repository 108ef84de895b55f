/*
 * Shows a fixed layout as a list row with no data, using the layout id both as the view type and
 * as the inflated view.
 */
package com.norvetra.coupon.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;

public class TitleNullModule extends RVNoDataModule {

    public TitleNullModule(int layoutID) {
        super(layoutID);
    }

    @Override
    public int getItemType(Object data) {
        // Returning the layout id as the item type gives each distinct layout its own view type,
        // so modules built with different layouts never share recycled holders.
        return mLayoutId;
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int viewType) {
        View v = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        return new MyRVBaseViewHolder(v);
    }
}
