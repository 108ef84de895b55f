package com.lf.view.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A group of rows for RVBaseAdapter: one row per element of getDatas(). The list is a grid of 60
 * columns and a row is getSpan() columns wide; modules are ordered by getRank().
 */
public abstract class RVModule<T> {
    /**
     * Default view types come from a range that class hash codes and resource ids don't use, so
     * modules that don't choose a type never share holders by accident.
     */
    private static final AtomicInteger NEXT_TYPE = new AtomicInteger(Integer.MIN_VALUE + 1000);

    private final int mDefaultType = NEXT_TYPE.getAndIncrement();
    private int mSpan = 60;
    private int mRank = 0;

    public abstract ArrayList<T> getDatas();

    public abstract RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType);

    public abstract void onItemClick(View view, T data);

    public int getItemType(T data) {
        return mDefaultType;
    }

    public RVBaseViewHolder getBaseViewHolder(ViewGroup parent, Context context, int viewType) {
        return getViewHolder(parent, context, viewType);
    }

    public int getSpan() {
        return mSpan;
    }

    public void setSpan(int span) {
        mSpan = span;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public abstract class RVBaseViewHolder extends RecyclerView.ViewHolder {
        protected View mView;

        public RVBaseViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        public abstract void onBindViewHolder(T data);
    }

    /**
     * Binds a bean by field name: each field fills the child view whose id name equals it.
     */
    public class SimpleViewHolder extends RVBaseViewHolder {
        private Map<String, View> mHeldViews;

        public SimpleViewHolder(View itemView, Class<T> beanClass) {
            super(itemView);
            if (itemView instanceof ViewGroup) {
                mHeldViews = Bean2View.holdViews(beanClass, (ViewGroup) itemView);
            }
        }

        @Override
        public void onBindViewHolder(T data) {
            if (mHeldViews != null) {
                Bean2View.showViews(mView.getContext(), data, mHeldViews);
            } else {
                Bean2View.showView(mView.getContext(), data, mView);
            }
        }
    }
}
