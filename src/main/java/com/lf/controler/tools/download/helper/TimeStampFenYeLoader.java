/*
 * Loads a list one page at a time and appends each page to the list held by ListLoader, using an
 * inner MyNetLoad for all network work and loading status. MyNetLoad hands each reply to this
 * loader's parse and reduces the Result to "OK" or the error message. In the default START_ITEM
 * mode a page is asked for by item offset together with a before_timestamp bound; any other start
 * method asks by page number. onParseOver replaces the list when the reply's index equals the
 * start index, otherwise appends to it, counts pages in mPageIndex and flags the bottom when a
 * page comes back empty. A new request is ignored while another is loading.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lf.controler.tools.download.DownloadCheckTask;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带翻页的数据加载器
 */
public abstract class TimeStampFenYeLoader<T> extends ListLoader<T> {

    /**
     * Default key names for the page index and page size, used unless getPageIndexNameOnWeb or
     * getPageCountNameOnWeb is overridden.
     */
    public static final String DEFAUL_START_PAGE = "start_page";
    public static final int START_PAGE = 1;
    /**
     * Items requested per page and sent under the page-size key.
     */
    private int mPageCount = 36;

    public static final String DEFAUL_SIZE = "size";
    public static final int START_ITEM = 0;
    /**
     * In offset mode the offset of the first item, in page mode the number of the first page; a
     * reply with this index replaces the list.
     */
    private int mStartIndex = START_ITEM;

    /**
     * Upper time bound for offset-mode requests, set only through setLast_timestamp; nothing in
     * this class fills it from replies.
     */
    private String last_timestamp;

    /**
     * START_ITEM (0) selects offset paging; any other value selects page-number paging.
     */
    private int mStartMethod = TimeStampFenYeLoader.START_ITEM;
    /**
     * Pages appended since the last refresh; onParseOver increments it for every non-null result,
     * empty ones included.
     */
    private int mPageIndex = 0;
    /**
     * True after a reply that brought no items.
     */
    private boolean mReachBottom = false;

    private MyNetLoad mMyNetLoader;
    private String mAction;

    public TimeStampFenYeLoader(Context context) {
        super(new ArrayList<T>());
        mMyNetLoader = new MyNetLoad(context);
    }


    public String getLast_timestamp() {
        return last_timestamp;
    }

    public void setLast_timestamp(String last_timestamp) {
        Log.i("Kestrel", "url: setLast_timestamp  " + last_timestamp);
        this.last_timestamp = last_timestamp;
    }

    public void loadResource() {
        Log.i("Kestrel", "url: loadResource  " + getLast_timestamp());
        // Returns while a request is in flight, so one page is never asked for twice at once.
        if (mMyNetLoader.getLoadingStaus() == NetLoader.EnumLoadingStatus.Loading) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (mStartMethod == TimeStampFenYeLoader.START_ITEM) {
            // With no saved timestamp the first offset is always sent, whatever mPageIndex is,
            // bounded by the current time.
            if (TextUtils.isEmpty(getLast_timestamp())) {
                params.put(getPageIndexNameOnWeb(), mStartIndex + "");
                params.put("before_timestamp", System.currentTimeMillis() + "");
            } else {
                params.put("before_timestamp", getLast_timestamp() + "");
                // For example start 0, size 36 and two pages loaded give offset 0 + 36 * 2 = 72.
                params.put(getPageIndexNameOnWeb(), mStartIndex + mPageCount * mPageIndex + "");
            }
        } else {
            Log.i("Kestrel", "url: pageIndex");
            int pageIndex = 0;
            // An empty or missing list means the first page, so mPageIndex is not used.
            if (mBean == null || mBean.size() == 0) {
                Log.i("Kestrel", "url: pageIndex =mStartIndex    " + mStartIndex);
                pageIndex = mStartIndex;
            } else {
                Log.i("Kestrel", "url: pageIndex = mPageIndex + mStartIndex    " + (mPageIndex + mStartIndex));
                // For example start page 1 with 2 pages loaded asks for page 3.
                pageIndex = mPageIndex + mStartIndex;
            }
            params.put(getPageIndexNameOnWeb(), pageIndex + "");
        }
        params.put(getPageCountNameOnWeb(), mPageCount + "");
        mMyNetLoader.loadWithParams(params);
    }

    public void refreshResource() {
        if (mMyNetLoader.getLoadingStaus() == NetLoader.EnumLoadingStatus.Loading) {
            return;
        }
        // Resets the counter; the request sends the start index, so onParseOver clears the list
        // before adding the new page.
        mPageIndex = 0;
        Log.i("Kestrel", "url: !!!!!!!!#######################  refreshResource  " + mPageIndex);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(getPageIndexNameOnWeb(), mStartIndex + "");
        params.put(getPageCountNameOnWeb(), mPageCount + "");
        params.put("before_timestamp", System.currentTimeMillis() + "");
        mMyNetLoader.refresh(params);
    }

    protected void setStartMethod(int startMethod) {
        mStartMethod = startMethod;
    }

    protected int getStartMethod() {
        return mStartMethod;
    }

    /**
     * 设置翻页的页容量
     *
     * @param pageCount
     */
    protected final void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    /**
     * 获取翻页的页容量
     *
     * @return
     */
    protected final int getPageCount() {
        return mPageCount;
    }

    /**
     * 设置开始索引
     *
     * @param startIndex
     */
    protected final void setStartIndex(int startIndex) {
        mStartIndex = startIndex;
    }

    /**
     * 获取开始索引
     *
     * @return
     */
    protected final int getStartIndex() {
        return mStartIndex;
    }

    protected final void setRefreshTime(NetRefreshBean time) {
        mMyNetLoader.setRefreshTime(time);
    }

    protected final NetRefreshBean getRefreshTime() {
        return mMyNetLoader.getRefreshTime();
    }

    /**
     * 解析操作
     *
     * @param content
     * @return
     */
    @Override
    protected Result<ArrayList<T>> onParse(String content) {
        Result<ArrayList<T>> beans = new Result<ArrayList<T>>();
        beans.mBean = new ArrayList<T>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            if ("ok".equals(jsonObject.getString("status"))) {
                // A JSON null under "data" reads as the string "null" and counts as a successful
                // empty page, which marks the bottom.
                if (!"null".equals(jsonObject.getString("data"))) {
                    JSONArray lists = jsonObject.getJSONArray("data");
                    for (int i = 0; i < lists.length(); i++) {
                        T t = onParseBean(lists.getJSONObject(i));
                        // Items that onParseBean could not convert come back as null and are
                        // dropped.
                        if (t != null) {
                            beans.mBean.add(t);
                        }
                    }
                }
                beans.mIsSuccess = true;
            } else {
                beans.mIsSuccess = false;
                beans.mMessage = jsonObject.getString("message");
            }
        } catch (Exception e) {
            beans.mIsSuccess = false;
            beans.mMessage = e.toString();
            e.printStackTrace();
        }
        return beans;
    }

    Gson gson = new Gson();

    /**
     * Converts with Gson to the first type argument of the runtime class's direct generic
     * superclass; unlike OperateLoader, any failure yields null and the item is skipped.
     */
    public T onParseBean(JSONObject object) {
        T t = null;
        try {
            ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
            Type[] o = pt.getActualTypeArguments();
            Class clazz = (Class) o[0];
            t = (T) gson.fromJson(object.toString(), clazz);
        } catch (Exception e) {
        }
        return t;
    }

    @Override
    protected final void onParseOver(ArrayList<T> ts, Object... dataForParse) {
        // A null list gets nothing, and mPageIndex and mReachBottom stay unchanged.
        if (get() == null) {
            return;
        }
        if (dataForParse.length > 0) {
            try {
                // Reads the index this request sent; a missing or non-numeric value throws, and
                // the exception is logged with the list kept as is.
                int startIndex = Integer.decode(((HashMap<String, String>) dataForParse[0]).get(getPageIndexNameOnWeb()));
                // A reply to the first page replaces the list instead of appending to it.
                if (startIndex == mStartIndex) {
                    get().clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ts == null || ts.size() == 0) {
            mReachBottom = true;
        } else {
            mReachBottom = false;
        }
        if (ts != null) {
            get().addAll(ts);
            // Counts empty pages too, so later offsets keep moving forward past an empty reply.
            mPageIndex++;
        }
    }

    /**
     * 配置初始化下载任务的参数，比如下载地址
     *
     * @return
     */
    protected abstract DownloadCheckTask initDownloadTask();

    /**
     * 获取加载状态
     *
     * @return
     */
    public NetLoader.EnumLoadingStatus getLoadingStatus() {
        return mMyNetLoader.getLoadingStaus();
    }

    public boolean isReachBottom() {
        return mReachBottom;
    }

    @Override
    public void release() {
        super.release();
        mMyNetLoader.release();
    }

    @Override
    public String getAction() {
        if (mAction == null) {
            // Builds a full task once just to read its URL; later calls return the cached string.
            mAction = new String(initDownloadTask().mUrl);
        }
        return mAction;
    }

    /**
     * 获取服务器上请求一页数据时需要页数上传上去的key，一般为size
     *
     * @return
     */
    protected String getPageCountNameOnWeb() {
        return DEFAUL_SIZE;
    }

    /**
     * 获取服务器上当前页数索引开始的key，一般为start_page
     *
     * @return
     */
    protected String getPageIndexNameOnWeb() {
        return DEFAUL_START_PAGE;
    }

    /**
     * Bridges NetLoader to this loader: request setup and action come from the outer class, and
     * replies go to its parse.
     */
    public class MyNetLoad extends NetLoader {

        public MyNetLoad(Context context) {
            super(context);
        }

        @Override
        public String parse(String content, Object... dataForParse) {
            // Uses the outer loader's parse with the same request data, so its parse and merge
            // steps run on the outer list.
            Result<ArrayList<T>> result = TimeStampFenYeLoader.this.parse(content, dataForParse);
            if (result.mIsSuccess) {
                return "OK";
            } else {
                return result.mMessage;
            }
        }

        @Override
        public DownloadCheckTask initDownloadTask() {
            return TimeStampFenYeLoader.this.initDownloadTask();
        }

        @Override
        public String getAction() {
            return TimeStampFenYeLoader.this.getAction();
        }
    }
}
