package com.lf.controler.tools.download.helper;

import java.util.ArrayList;

/**
 * A loader whose data is a list. parse runs onParse and, on success, merges the items through
 * onParseOver (default: replace the list) and then reports them to onDataRefresh.
 */
public abstract class ListLoader<T> {
    protected ArrayList<T> mBean;

    public ListLoader(ArrayList<T> bean) {
        mBean = bean;
    }

    public ArrayList<T> get() {
        return mBean;
    }

    public Result<ArrayList<T>> parse(String content, Object... dataForParse) {
        Result<ArrayList<T>> result = onParse(content);
        if (result.mIsSuccess) {
            onParseOver(result.mBean, dataForParse);
            onDataRefresh(result.mBean, dataForParse);
        }
        return result;
    }

    protected abstract Result<ArrayList<T>> onParse(String content);

    protected void onParseOver(ArrayList<T> parsed, Object... dataForParse) {
        mBean = parsed;
    }

    protected void onDataRefresh(ArrayList<T> parsed, Object... dataForParse) {
    }

    public abstract String getAction();

    public void release() {
        if (mBean != null) {
            mBean.clear();
        }
    }
}
