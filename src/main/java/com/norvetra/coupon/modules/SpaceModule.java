/*
 * Inflates the layout given at construction as a row with no data binding. It uses that same
 * layout id as its item type, so modules built with the same layout report the same type.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.view.tools.RVNoDataModule;

public class SpaceModule extends RVNoDataModule{
    public SpaceModule(int mLayoutId) {
        super(mLayoutId);
    }

    @Override
    public int getItemType(Object data) {
        return mLayoutId;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context mycontext, int viewType) {
        View itemView = LayoutInflater.from(mycontext).inflate(mLayoutId, parent, false);
        return new MyRVBaseViewHolder(itemView);
    }
}
