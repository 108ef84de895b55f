/*
 * Sends a delete request to /taobao/coll/del through a single lazily created loader and reduces
 * the JSON reply to a status string. initDownloadTask builds the request with the app key, the
 * shared cookie file and the universal parameters. parse returns "OK" on success, the server's
 * message on an error status, or a localized failure text when the reply cannot be read.
 */
package com.norvetra.coupon.logic.coll;

import android.content.Context;
import android.util.Log;

import com.example.coupon_logic.R;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONObject;

public class DelCollLoader extends NetLoader {

    private static DelCollLoader mAddCollLoader;

    private Context mContext;

    /**
     * Lazy singleton with no locking; the first caller's context decides which application context
     * is kept.
     */
    public static DelCollLoader getInstance(Context context) {
        if (mAddCollLoader == null)
            mAddCollLoader = new DelCollLoader(context);
        return mAddCollLoader;
    }


    private DelCollLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.None);
        bean.setContext(mContext);
        setRefreshTime(bean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/coll/del";
        task.addParams("appKey", App.string("app_key"));
        //cookie
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    @Override
    public String parse(String jsonStr, Object... params) {
        try {
            Log.i("ccc","jsonStr---"+jsonStr);
            JSONObject jo = new JSONObject(jsonStr);
            String status = jo.getString("status");
            if ("ok".equals(status)) {
                return "OK";
            } else {//发生错误
                // The server's message is returned as is; a reply without message throws and ends
                // in the catch below.
                return jo.getString("message");
            }
        } catch (Exception e) {
            // Bad JSON or a missing status gives the localized data_get_fail text instead of null.
            return mContext.getString(R.string.data_get_fail);
        }
    }
}
