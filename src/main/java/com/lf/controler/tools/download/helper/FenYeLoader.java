/*
 * Pages a list through an inner NetLoader: loadResource and refreshResource compute a page index
 * and send it with the page size as query parameters. The inner loader's parse runs onParse and
 * then onParseOver, which reads the sent index back from the request parameters to decide between
 * replacing and appending. mPageIndex counts answered pages since the last refresh or release and
 * drives the next index. Subclasses supply the task and may rename the two query keys.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.controler.tools.download.DownloadCheckTask;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A paged list: TimeStampFenYeLoader without the timestamps. The page index goes in the query as
 * an item offset (START_ITEM: start + size × pages loaded) or a page number (START_PAGE); a
 * response to the start index replaces the list and an empty page marks the end.
 */
public abstract class FenYeLoader<T> extends ListLoader<T> {
    public static final String DEFAUL_START_PAGE = "start_page";
    public static final String DEFAUL_SIZE = "size";
    public static final int START_ITEM = 0;
    public static final int START_PAGE = 1;

    /**
     * Page size: sent as the size parameter and used as the step between item offsets.
     */
    private int mPageCount = 36;
    private int mStartIndex = 0;
    private int mStartMethod = START_ITEM;
    /**
     * Pages answered since the last refresh or release, empty pages included.
     */
    private int mPageIndex = 0;
    private boolean mReachBottom = false;
    private final MyNetLoad mNetLoader;

    public FenYeLoader(Context context) {
        super(new ArrayList<T>());
        mNetLoader = new MyNetLoad(context);
    }

    /**
     * Requests the next page; ignored while a request is in flight.
     */
    public void loadResource() {
        // A call made while a request runs is dropped, not queued, so only one page request is in
        // flight.
        if (mNetLoader.getLoadingStaus() == NetLoader.EnumLoadingStatus.Loading) {
            return;
        }
        int index;
        // START_ITEM with start 0 and size 36 after two pages gives 0 + 36 × 2 = 72. START_PAGE
        // with start 1 gives 1 while the list is empty, then 1 + pages loaded, e.g. 3 after two
        // pages.
        if (mStartMethod == START_ITEM) {
            index = mStartIndex + mPageCount * mPageIndex;
        } else {
            index = mBean.isEmpty() ? mStartIndex : mStartIndex + mPageIndex;
        }
        mNetLoader.loadWithParams(pageParams(index));
    }

    /**
     * Requests the first page again; its answer replaces the list.
     */
    public void refreshResource() {
        if (mNetLoader.getLoadingStaus() == NetLoader.EnumLoadingStatus.Loading) {
            return;
        }
        // The list is kept until the answer arrives; onParseOver then clears it because the sent
        // index equals mStartIndex.
        mPageIndex = 0;
        mNetLoader.refresh(pageParams(mStartIndex));
    }

    private HashMap<String, String> pageParams(int index) {
        HashMap<String, String> params = new HashMap<>();
        // A fresh map per request; onParseOver expects it back as dataForParse[0] to read this
        // index.
        params.put(getPageIndexNameOnWeb(), index + "");
        params.put(getPageCountNameOnWeb(), mPageCount + "");
        return params;
    }

    protected void setStartMethod(int startMethod) {
        mStartMethod = startMethod;
    }

    protected int getStartMethod() {
        return mStartMethod;
    }

    protected final void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    protected final int getPageCount() {
        return mPageCount;
    }

    protected final void setStartIndex(int startIndex) {
        mStartIndex = startIndex;
    }

    protected final int getStartIndex() {
        return mStartIndex;
    }

    protected final void setRefreshTime(NetRefreshBean time) {
        mNetLoader.setRefreshTime(time);
    }

    protected final NetRefreshBean getRefreshTime() {
        return mNetLoader.getRefreshTime();
    }

    /**
     * data is an array of beans, or null for an empty page; items onParseBean can't read are
     * dropped.
     */
    @Override
    protected Result<ArrayList<T>> onParse(String content) {
        Result<ArrayList<T>> result = new Result<>();
        result.mBean = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(content);
            // A missing key or a wrong JSON type throws and ends as a failure carrying the
            // exception text.
            if ("ok".equals(json.getString("status"))) {
                // A JSON null data reads as the string "null" and gives an empty successful page.
                if (!"null".equals(json.getString("data"))) {
                    JSONArray array = json.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        T t = onParseBean(array.getJSONObject(i));
                        if (t != null) {
                            result.mBean.add(t);
                        }
                    }
                }
                result.mIsSuccess = true;
            } else {
                result.mMessage = json.getString("message");
            }
        } catch (Exception e) {
            result.mMessage = e.toString();
        }
        return result;
    }

    /**
     * Gson into the type argument that the subclass gives this class.
     */
    @SuppressWarnings("unchecked")
    public T onParseBean(JSONObject object) {
        try {
            // This works only when the concrete class extends FenYeLoader directly with a class
            // argument, e.g. class Items extends FenYeLoader<Item>; otherwise the cast or lookup
            // throws, null is returned and every item is dropped.
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            return new Gson().fromJson(object.toString(), (Class<T>) type.getActualTypeArguments()[0]);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void onParseOver(ArrayList<T> parsed, Object... dataForParse) {
        try {
            String index = ((HashMap<String, String>) dataForParse[0]).get(getPageIndexNameOnWeb());
            // An answer to the start index replaces the list and any other index appends; a
            // missing or non-numeric index also appends.
            if (Integer.parseInt(index) == mStartIndex) {
                mBean.clear();
            }
        } catch (Exception e) {
            // no page index: keep the list
        }
        // An empty page marks the end but still advances mPageIndex.
        mReachBottom = parsed.isEmpty();
        mBean.addAll(parsed);
        mPageIndex++;
    }

    protected abstract DownloadCheckTask initDownloadTask();

    public NetLoader.EnumLoadingStatus getLoadingStatus() {
        return mNetLoader.getLoadingStaus();
    }

    public boolean isReachBottom() {
        return mReachBottom;
    }

    @Override
    public void release() {
        // Page size, start index and start method survive; only the list, the page counter and the
        // end flag reset.
        super.release();
        mPageIndex = 0;
        mReachBottom = false;
        mNetLoader.release();
    }

    /**
     * The address of the first task built, as NetLoader.getAction.
     */
    @Override
    public String getAction() {
        return mNetLoader.defaultAction();
    }

    protected String getPageCountNameOnWeb() {
        return DEFAUL_SIZE;
    }

    protected String getPageIndexNameOnWeb() {
        return DEFAUL_START_PAGE;
    }

    class MyNetLoad extends NetLoader {
        MyNetLoad(Context context) {
            super(context);
        }

        @Override
        public DownloadCheckTask initDownloadTask() {
            return FenYeLoader.this.initDownloadTask();
        }

        @Override
        public String parse(String content, Object... dataForParse) {
            // Runs the full ListLoader.parse, so merging and onDataRefresh happen before the
            // string result is returned.
            Result<ArrayList<T>> result = FenYeLoader.this.parse(content, dataForParse);
            return result.mIsSuccess ? "OK" : result.mMessage;
        }

        @Override
        public String getAction() {
            return FenYeLoader.this.getAction();
        }
    }
}
