/*
 * Fetches the index word list with refresh mode None and passes results to the LoaderListener
 * supplied by the caller. On status "ok", parse fills a list of IndexWordBean, kept for getWords,
 * and returns "OK". Otherwise it returns the server's message, or the exception text when parsing
 * fails. Each caller builds its own instance, since there is no shared singleton.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.example.coupon_logic.R;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexWordCallBackLoader extends NetCallbackLoader {

    private BaseCallBackLoader.LoaderListener mLoaderListener;
    private List<IndexWordBean> words;

    public IndexWordCallBackLoader(Context context,BaseCallBackLoader.LoaderListener loaderListener) {
        super(context);
        mLoaderListener = loaderListener;
        NetRefreshBean refresh = new NetRefreshBean(NetEnumRefreshTime.None);
        // The refresh bean is given the application context, not the context passed to the
        // constructor.
        refresh.setContext(context.getApplicationContext());
        setRefreshTime(refresh);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        // The URL is built from the app_host string, and App.mContext supplies the cookie
        // directory, app key and universal parameters. App.mContext must therefore be set before
        // the task is created.
        task.mUrl = App.string("app_host") + (new StringBuilder()).append("/taobao/searchWord/indexWordList").toString();
        task.cookiePath = (new StringBuilder()).append(App.mContext.getFilesDir()).
                append(File.separator).append("cookie").toString();
        task.cookieStatus = 2;
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        LoadUtils.addUniversalParam(App.mContext, task);
        return task;
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    @Override
    public String parse(String json, Object... as) {
        try {
            JSONObject nObject = new JSONObject(json);
            String status = nObject.getString("status");
            if ("ok".equals(status)) {
                JSONArray jsonArray = nObject.getJSONArray("data");
                // Assigned before any item is parsed, so an exception partway through leaves only
                // the items parsed so far. A non-ok status keeps the previous list, or null if
                // none succeeded yet.
                words = new ArrayList<>();
                //向数组中添加元素
                for (int i = 0; i < jsonArray.length(); i++) {
                    words.add(JSON.parseObject(jsonArray.getJSONObject(i).toString(),IndexWordBean.class));
                }
                return "OK";
            } else {
                return nObject.getString("message");
            }
        } catch (Exception e) {
            // Covers a missing status, data or message key and bad item JSON alike, returning the
            // exception text rather than throwing.
            return e.toString();
        }
    }

    /**
     * Returns null until a parse has reached the list assignment.
     */
    public List<IndexWordBean> getWords () {
        return words;
    }

}
