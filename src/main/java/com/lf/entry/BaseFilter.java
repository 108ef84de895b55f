package com.lf.entry;

import android.content.Context;

import java.util.Map;

/**
 * Hides entries by one of their attributes. doFilter returns true to hide; the listener is told
 * when the outcome may have changed for an entry list.
 */
public abstract class BaseFilter {
    protected Context mContext;
    protected OnFilterChangeListener mOnFilterChangeListener;
    protected Map<String, ?> mEntrys;

    public BaseFilter(Context context) {
        mContext = context;
    }

    public abstract boolean doFilter(Entry entry, String value);

    public abstract String getKey();

    public void release() {
        mOnFilterChangeListener = null;
    }

    public interface OnFilterChangeListener {
        void onChange(String id);
    }
}
