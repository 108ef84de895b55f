package com.lf.controler.tools.download.helper;

import android.content.Context;

/**
 * A refresh policy: the kind, its amount (hours or days) and the context that keeps the cache.
 */
public class NetRefreshBean {
    private final NetEnumRefreshTime mType;
    private int mTimeValue = 1;
    private Context mContext;

    public NetRefreshBean(NetEnumRefreshTime type) {
        mType = type;
    }

    public NetEnumRefreshTime getType() {
        return mType;
    }

    public void setTimeValue(int value) {
        mTimeValue = value;
    }

    public int getTimeValue() {
        return mTimeValue;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
