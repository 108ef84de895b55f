/*
 * Fetches the hot search word list with refresh mode None and reports the outcome through the
 * LoaderListener given at construction. parse turns a reply with status "ok" into a list of
 * HotWordBean, kept for getWords, and returns "OK". Any other status returns the server's message,
 * and an exception returns its text. Unlike the singleton loaders in this package, each caller
 * builds its own instance.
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

public class HotWordCallBackLoader extends NetCallbackLoader {

    private BaseCallBackLoader.LoaderListener mLoaderListener;
    private List<HotWordBean> words;

    public HotWordCallBackLoader(Context context,BaseCallBackLoader.LoaderListener loaderListener) {
        super(context);
        mLoaderListener = loaderListener;
        NetRefreshBean refresh = new NetRefreshBean(NetEnumRefreshTime.None);
        // The refresh bean gets the application context rather than the context passed in.
        refresh.setContext(context.getApplicationContext());
        setRefreshTime(refresh);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        // The host comes from the app_host string instead of LocalConsts.HOST. App.mContext
        // supplies the files directory, app key and universal parameters, so the constructor's
        // context is not used here.
        task.mUrl = App.string("app_host") + (new StringBuilder()).append("/taobao/searchWord/hotWordList").toString();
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
                // The new list is assigned before the loop, so a failure on a later item leaves a
                // partial list. A status other than "ok" leaves the previous list, or null before
                // any success.
                words = new ArrayList<>();
                //向数组中添加元素
                for (int i = 0; i < jsonArray.length(); i++) {
                    words.add(JSON.parseObject(jsonArray.getJSONObject(i).toString(),HotWordBean.class));
                }
                return "OK";
            } else {
                return nObject.getString("message");
            }
        } catch (Exception e) {
            // Missing status or data keys and bad item JSON all end here and return the
            // exception's text instead of throwing.
            return e.toString();
        }
    }

    /**
     * Raw List type whose elements are HotWordBean; it is null until the first successful parse.
     */
    public List getWords () {
        return words;
    }

}
