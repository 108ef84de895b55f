/*
 * Fetches the super-category list from the app host and maps the JSON reply into CategoryBean
 * objects. The constructor stores the listener and sets a None refresh policy. initDownloadTask
 * builds the request with a cookie path, the app key and the universal parameters. parse reads the
 * reply, fills the list, and returns "OK" on success or an error text otherwise. getList exposes
 * whatever the last parse built.
 */
package com.lf.coupon.logic.super_category;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.logic.data.AppPath;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperCategoryCallBackLoader extends NetCallbackLoader {
    private BaseCallBackLoader.LoaderListener mLoaderListener;
    private Context mContext;
    private ArrayList<CategoryBean> list;

    public SuperCategoryCallBackLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
        super(context);
        mLoaderListener = loaderListener;
        mContext = context;
        // The refresh policy gets the application context instead of the one passed in.
        NetRefreshBean refresh = new NetRefreshBean(NetEnumRefreshTime.None);
        refresh.setContext(context.getApplicationContext());
        this.setRefreshTime(refresh);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask checkTask = new DownloadCheckTask();
        checkTask.mIsSimple = true;
        checkTask.mUrl = App.string("app_host")
                + "/taobao/dtk/getSuperCategory";
        checkTask.cookiePath = AppPath.getCookiePath(mContext);
        checkTask.cookieStatus = 2;
        checkTask.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(mContext, checkTask);
        return checkTask;
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    @Override
    public String parse(String msg, Object... param) {
        try {
            JSONObject json = new JSONObject(msg);
            String status = json.getString("status");
            // The list is replaced before the status is checked. A reply whose status is not "ok"
            // therefore leaves an empty list, while a reply that fails to parse earlier keeps the
            // previous list.
            list = new ArrayList<>();
            if ("ok".equals(status)) {
                JSONArray array = json.getJSONArray("data");
                CategoryBean homeBean;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String categoryJson = object.toString();
                    // Each array item is serialized back to text and mapped by fastjson, so
                    // CategoryBean fields are filled from matching JSON keys.
                    homeBean = JSON.parseObject(categoryJson, CategoryBean.class);
                    list.add(homeBean);
                }
                return "OK";
            } else {
                // A non-ok status returns the server's message text. If that key is absent, the
                // lookup throws and the exception text is returned instead.
                return json.getString("message");
            }
        } catch (Exception e) {
            // Any JSON or mapping error comes back as its toString text rather than escaping to
            // the caller.
            return e.toString();
        }
    }

    /**
     * Returns null until some parse has read the status field.
     */
    public ArrayList<CategoryBean> getList() {
        return list;
    }
}
