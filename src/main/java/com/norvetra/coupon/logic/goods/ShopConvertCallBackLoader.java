/*
 * Converts shop links through the server's shop conversion endpoint and reports back through the
 * listener given at construction. initDownloadTask builds the request from the app_host string,
 * the appKey resource, the universal parameters and the shared cookie file, with refresh time set
 * to None. parse stores data.shopLinks on success, and getShopLinks returns it afterwards.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.example.coupon_logic.R;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONObject;

/**
 * 店铺转链
 */
public class ShopConvertCallBackLoader extends NetCallbackLoader {

    private BaseCallBackLoader.LoaderListener mLoaderListener;

    private String shopLinks;

    public ShopConvertCallBackLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
        super(context);
        mLoaderListener = loaderListener;

        NetRefreshBean refreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        refreshBean.setContext(context.getApplicationContext());
        setRefreshTime(refreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.string("app_host") + "/taobao/dtk/dtkShopConvert";
        // The cookie path and appKey come from App.mContext rather than the constructor's context,
        // so this task shares the cookie file under the app's files directory with the other
        // loaders that use that path.
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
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
    public String parse(String text, Object... msg) {
        // Returns "OK" only when status is "ok" and data holds shopLinks. Otherwise it returns the
        // server's message or the exception text, and shopLinks keeps its earlier value, which is
        // null if no call has succeeded.
        try {
            JSONObject json = new JSONObject(text);
            if ("ok".equals(json.getString("status"))) {
                JSONObject data = json.getJSONObject("data");
                shopLinks = data.getString("shopLinks");
                return "OK";
            } else {
                return json.getString("message");
            }
        } catch (Exception e) {
            return e.toString();
        }
    }

    public String getShopLinks() {
        return shopLinks;
    }
}
