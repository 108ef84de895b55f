package com.lf.view.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A single row showing a fixed view, given as a view or as a layout inflated on first use.
 */
public class RVNoDataModule extends RVModule<Object> {
    protected int mLayoutId;
    protected View mView;
    private final ArrayList<Object> mDatas = new ArrayList<>();

    public RVNoDataModule(int layoutId) {
        mLayoutId = layoutId;
        mDatas.add(this);
    }

    public RVNoDataModule(View view) {
        mView = view;
        mDatas.add(this);
    }

    public View getView() {
        return mView;
    }

    @Override
    public ArrayList<Object> getDatas() {
        return mDatas;
    }

    /**
     * The same view is reused when adapters are rebuilt, so it leaves its old parent first.
     */
    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        } else if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return new MyRVBaseViewHolder(mView);
    }

    @Override
    public void onItemClick(View view, Object data) {
    }

    public class MyRVBaseViewHolder extends RVBaseViewHolder {
        public MyRVBaseViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(Object data) {
        }
    }
}
