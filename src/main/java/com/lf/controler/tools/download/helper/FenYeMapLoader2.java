/*
 * Keeps a separate paged list for each distinct LoadParam by holding one child FenYeLoader per
 * params key. Each call that takes a LoadParam finds or makes that child and forwards to it. The
 * child borrows this loader's task, query key names, parsing and action, adding only its own
 * parameters. This loader's own paging methods do nothing, get() joins the children's lists, and
 * the map of children is guarded by synchronizing on this loader.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps one paging child per LoadParam, keyed by its toString(); each child requests this
 * loader's task plus the LoadParam's query, form and header parameters, and broadcasts on this
 * loader's action. The same as TimeStampFenYeMapLoader2, without timestamps.
 */
public abstract class FenYeMapLoader2<T> extends FenYeLoader<T> {
    /**
     * Keyed by LoadParam.toString(), so two LoadParams with equal content share one child.
     */
    private final HashMap<String, FenYeLoader<T>> mLoaders = new HashMap<>();
    private final Context mContext;

    public FenYeMapLoader2(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The child of these params, made on first use with this loader's settings.
     */
    private synchronized FenYeLoader<T> child(LoadParam params) {
        String key = params.toString();
        FenYeLoader<T> loader = mLoaders.get(key);
        if (loader == null) {
            // Settings are copied at creation; changes made to this loader later don't reach
            // children that already exist.
            MyFenYeLoader child = new MyFenYeLoader(mContext, params);
            child.setStartMethod(getStartMethod());
            child.setPageCount(getPageCount());
            child.setStartIndex(getStartIndex());
            child.setRefreshTime(getRefreshTime());
            mLoaders.put(key, child);
            loader = child;
        }
        return loader;
    }

    public void loadResource(LoadParam params) {
        child(params).loadResource();
    }

    public void refreshResource(LoadParam params) {
        child(params).refreshResource();
    }

    /**
     * Returns the child's own list, not a copy.
     */
    public ArrayList<T> get(LoadParam params) {
        return child(params).get();
    }

    public boolean isReachBottom(LoadParam params) {
        return child(params).isReachBottom();
    }

    public NetLoader.EnumLoadingStatus getLoadingStatus(LoadParam params) {
        return child(params).getLoadingStatus();
    }

    /**
     * Every child's list joined.
     */
    @Override
    public final synchronized ArrayList<T> get() {
        // A new list on each call, with children in HashMap order rather than creation order.
        ArrayList<T> all = new ArrayList<>();
        for (FenYeLoader<T> loader : mLoaders.values()) {
            all.addAll(loader.get());
        }
        return all;
    }

    @Override
    public synchronized void release() {
        // Clears this loader's own list and inner loader, then every child; the next use of any
        // params builds a fresh child.
        super.release();
        for (FenYeLoader<T> loader : mLoaders.values()) {
            loader.release();
        }
        mLoaders.clear();
    }

    public synchronized void release(LoadParam params) {
        // Only this child is dropped; a later call with the same params starts a new one from the
        // first page.
        FenYeLoader<T> loader = mLoaders.remove(params.toString());
        if (loader != null) {
            loader.release();
        }
    }

    /**
     * This loader never loads for itself; only the LoadParam overloads do.
     */
    @Override
    public final void loadResource() {
    }

    @Override
    public final void refreshResource() {
    }

    @Override
    protected final void onDataRefresh(ArrayList<T> parsed, Object... dataForParse) {
    }

    /**
     * Children report each parsed page here with their own params.
     */
    protected void onDataRefresh(LoadParam params, ArrayList<T> parsed, Object... dataForParse) {
    }

    class MyFenYeLoader extends FenYeLoader<T> {
        private final LoadParam mDownParam;

        MyFenYeLoader(Context context, LoadParam params) {
            super(context);
            // Copied, so later changes to the caller's LoadParam alter neither this child's
            // requests nor its key.
            mDownParam = new LoadParam(params);
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            // The child's parameters are added after the base task's, so a repeated key takes the
            // child's value.
            DownloadCheckTask task = FenYeMapLoader2.this.initDownloadTask();
            for (Map.Entry<String, String> e : mDownParam.getParams().entrySet()) {
                task.addParams(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : mDownParam.getPostParams().entrySet()) {
                task.addPostParams(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : mDownParam.getHeadParams().entrySet()) {
                task.addHead(e.getKey(), e.getValue());
            }
            return task;
        }

        @Override
        public String getAction() {
            // All children broadcast on one action; the params passed to onDataRefresh tell their
            // pages apart.
            return FenYeMapLoader2.this.getAction();
        }

        @Override
        protected String getPageIndexNameOnWeb() {
            // Delegated so the child's onParseOver looks up the same key that the subclass's name
            // sends.
            return FenYeMapLoader2.this.getPageIndexNameOnWeb();
        }

        @Override
        protected String getPageCountNameOnWeb() {
            return FenYeMapLoader2.this.getPageCountNameOnWeb();
        }

        @Override
        protected Result<ArrayList<T>> onParse(String content) {
            return FenYeMapLoader2.this.onParse(content);
        }

        @Override
        public T onParseBean(JSONObject object) {
            // Delegated so the type argument comes from the subclass of FenYeMapLoader2, e.g.
            // class Items extends FenYeMapLoader2<Item>, rather than from the child.
            return FenYeMapLoader2.this.onParseBean(object);
        }

        @Override
        protected void onDataRefresh(ArrayList<T> parsed, Object... dataForParse) {
            FenYeMapLoader2.this.onDataRefresh(mDownParam, parsed, dataForParse);
        }
    }
}
