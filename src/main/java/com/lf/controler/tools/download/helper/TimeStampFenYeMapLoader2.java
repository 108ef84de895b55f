/*
 * Keeps one child paging loader per distinct LoadParam, keyed by the params' toString(), and
 * creates it on first use by any of the param-taking methods. Each child copies the start method,
 * page size, start index and refresh bean of this loader when it is created. A child builds its
 * request from this loader's initDownloadTask plus its own params, and hands parsing, bean
 * conversion and onDataRefresh back to this loader. get() merges the lists of all children, and
 * the inherited no-argument load, refresh and onDataRefresh are disabled.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.util.Log;

import com.lf.controler.tools.download.DownloadCheckTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class TimeStampFenYeMapLoader2<T> extends TimeStampFenYeLoader<T> {
    /**
     * Params whose toString() is equal share one child loader and one list.
     */
    private HashMap<String, TimeStampFenYeLoader<T>> mLoaders = new HashMap<String, TimeStampFenYeLoader<T>>();
    private Context mContext;

    public TimeStampFenYeMapLoader2(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 加载数据
     *
     * @param params 参数
     */
    public void loadResource(LoadParam params) {
        // Every param-taking method creates the child on demand, so even a status query makes a
        // loader.
        String key = params.toString();
        Log.i("Kestrel", "url: loadResource   key  " + key);
        if (mLoaders.get(key) == null) {
            addLoader(params);
        }
        mLoaders.get(key).loadResource();
    }

    /**
     * 刷新数据
     *
     * @param params 参数
     */
    public void refreshResource(LoadParam params) {
        String key = params.toString();
        if (mLoaders.get(key) == null) {
            addLoader(params);
        }
        mLoaders.get(key).refreshResource();
    }


    /**
     * get info
     *
     * @param params
     * @return
     */
    public ArrayList<T> get(LoadParam params) {
        String key = params.toString();
        if (mLoaders.get(key) == null) {
            addLoader(params);
        }
        return mLoaders.get(key).get();
    }

    private void addLoader(LoadParam params) {
        MyFenYeLoader loader = new MyFenYeLoader(mContext, params);
        // Settings are read once here; changing this loader's page size later does not reach
        // existing children.
        loader.setStartMethod(getStartMethod());
        loader.setPageCount(getPageCount());
        loader.setStartIndex(getStartIndex());
        loader.setRefreshTime(getRefreshTime());
        mLoaders.put(params.toString(), loader);
    }

    @Override
    public final ArrayList<T> get() {
        // A new list is built on each call, in HashMap iteration order rather than creation order;
        // the items themselves are the children's.
        ArrayList<T> aL = new ArrayList<T>();
        for (Map.Entry<String, TimeStampFenYeLoader<T>> entry : mLoaders.entrySet()) {
            TimeStampFenYeLoader<T> m = entry.getValue();
            if (m != null) {
                aL.addAll(m.get());
            }
        }
        return aL;
    }

    /**
     * 获取加载状态
     *
     * @param params
     * @return
     */
    public NetLoader.EnumLoadingStatus getLoadingStatus(LoadParam params) {
        String key = params.toString();
        if (mLoaders.get(key) == null) {
            addLoader(params);
        }
        return mLoaders.get(key).getLoadingStatus();
    }

    /**
     * 查看是否加载到底
     *
     * @param params
     * @return
     */
    public boolean isReachBottom(LoadParam params) {
        String key = params.toString();
        if (mLoaders.get(key) == null) {
            addLoader(params);
        }
        return mLoaders.get(key).isReachBottom();
    }

    @Override
    public void release() {
        // Releases this loader's own network helper first, then each child, and then forgets them
        // all.
        super.release();
        for (Map.Entry<String, TimeStampFenYeLoader<T>> entry : mLoaders.entrySet()) {
            TimeStampFenYeLoader<T> m = entry.getValue();
            if (m != null) {
                m.release();
            }
        }
        mLoaders.clear();
    }

    public void release(LoadParam params) {
        String key = params.toString();
        // Once removed, the next call with the same params starts a fresh, empty child.
        if (mLoaders.get(key) != null) {
            mLoaders.get(key).release();
            mLoaders.remove(key);
        }
    }

    @Deprecated
    @Override
    public final void loadResource() {
    }

    @Deprecated
    @Override
    public final void refreshResource() {
    }

    /**
     * Final and empty so that refresh results reach subclasses only through the overload that
     * names the params.
     */
    @Deprecated
    @Override
    protected final void onDataRefresh(ArrayList<T> aParseResult, Object... dataForParse) {
    }

    /**
     * Hook for subclasses, told which params' child just received data.
     */
    protected void onDataRefresh(LoadParam params, ArrayList<T> aParseResult, Object... dataForParse) {
    }

    public class MyFenYeLoader extends TimeStampFenYeLoader<T> {
        /**
         * Built from the given params through the LoadParam copy constructor when the child is
         * created.
         */
        private LoadParam mDownParam;
        /**
         * The task most recently built by initDownloadTask.
         */
        public DownloadCheckTask checkTask;

        public MyFenYeLoader(Context context, LoadParam params) {
            super(context);
            mDownParam = new LoadParam(params);
        }

        public LoadParam getLoadParam() {
            return mDownParam;
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            // Starts from this map loader's task, then adds the child's query, POST and header
            // params on top.
            DownloadCheckTask task = TimeStampFenYeMapLoader2.this.initDownloadTask();
            Iterator iterator = mDownParam.getParams().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                task.addParams((String) entry.getKey(), (String) entry.getValue());
            }

            Iterator headParam = mDownParam.getPostParams().entrySet().iterator();
            while (headParam.hasNext()) {
                Map.Entry entry = (Map.Entry) headParam.next();
                task.addPostParams((String) entry.getKey(), (String) entry.getValue());
            }

            Iterator inter = mDownParam.getHeadParams().entrySet().iterator();
            while (inter.hasNext()) {
                Map.Entry entry = (Map.Entry) inter.next();
                task.addHead((String) entry.getKey(), (String) entry.getValue());
            }

            checkTask = task;
            return task;
        }

        @Override
        public String getAction() {
            // All children report the action of this map loader, cached from its own
            // initDownloadTask.
            return TimeStampFenYeMapLoader2.this.getAction();
        }

        @Override
        protected String getPageIndexNameOnWeb() {
            return TimeStampFenYeMapLoader2.this.getPageIndexNameOnWeb();
        }

        @Override
        protected String getPageCountNameOnWeb() {
            return TimeStampFenYeMapLoader2.this.getPageCountNameOnWeb();
        }

        @Override
        protected Result<ArrayList<T>> onParse(String content) {
            // After parsing, the child takes the map loader's last timestamp, so its next offset
            // request sends that value as before_timestamp.
            Result result = TimeStampFenYeMapLoader2.this.onParse(content);
            setLast_timestamp(TimeStampFenYeMapLoader2.this.getLast_timestamp());
            Log.i("Kestrel", "url: onParseBean child--- " + getLast_timestamp());
            return result;
        }

        @Override
        public T onParseBean(JSONObject object) {
            // Conversion runs on the map loader, so the bean type is read from the concrete
            // subclass of this class, not from MyFenYeLoader.
            return TimeStampFenYeMapLoader2.this.onParseBean(object);
        }

        @Override
        protected void onDataRefresh(ArrayList<T> aParseResult, Object... dataForParse) {
            // Passes this child's params along with the data to the map loader's hook.
            TimeStampFenYeMapLoader2.this.onDataRefresh(mDownParam, aParseResult, dataForParse);
        }
    }
}
