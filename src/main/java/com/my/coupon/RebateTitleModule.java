package com.my.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.view.tools.RVNoDataModule;

/**
 * Static rebate title row of the home header. Its layout id doubles as its view type, like
 * RecommendTitleModule.
 */
public class RebateTitleModule extends RVNoDataModule {

    public RebateTitleModule(int layoutId) {
        super(layoutId);
    }

    @Override
    public int getItemType(Object data) {
        return mLayoutId;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        return new MyRVBaseViewHolder(itemView);
    }
}
