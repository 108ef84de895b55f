/*
 * Asks /taobao/coll/getCollByCollId whether a record exists and keeps the answer in hasColl, which
 * isHasColl reads. One lazily created instance is shared. initDownloadTask builds the request with
 * the app key, cookie file and universal parameters. parse sets the flag and returns "OK", the
 * server message or a localized failure text. Because the flag sits on the shared instance,
 * isHasColl reflects the most recent successful parse, not any particular request.
 */
package com.norvetra.coupon.logic.coll;

import android.content.Context;
import android.text.TextUtils;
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

public class CollSelectByIdLoader extends NetLoader {
    private Context mContext;

    private static CollSelectByIdLoader mAddCollLoader;

    /**
     * Only the ok branch of parse changes this; an error status or bad JSON leaves the previous
     * value, so check the returned status before trusting it.
     */
    private boolean hasColl =false;
    public boolean isHasColl(){
        return hasColl;
    }

    public static CollSelectByIdLoader getInstance(Context context) {
        if (mAddCollLoader == null)
            mAddCollLoader = new CollSelectByIdLoader(context);
        return mAddCollLoader;
    }


    /**
     * Private so that getInstance is the only way to get a loader; the application context is kept
     * because the instance is static.
     */
    private CollSelectByIdLoader(Context context) {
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
        task.mUrl = LocalConsts.HOST + "/taobao/coll/getCollByCollId";
        task.addParams("appKey", App.string("app_key"));
        //cookie
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    @Override
    public String parse(String jsonStr, Object... params) {
        Log.i("ccc", "refreshColl    --  " + jsonStr);
        try {
            JSONObject jo = new JSONObject(jsonStr);
            String status = jo.getString("status");
            if ("ok".equals(status)) {
                Log.i("ccc", "refreshColl    --  " + TextUtils.isEmpty(jo.getString("data")) + "   " + jo.getString("data"));
                String data = jo.getString("data");
                // Empty data or the literal text "null" both mean no record: data "null" sets
                // false, while data holding any object sets true.
                if (TextUtils.isEmpty(data) || data.equals("null")) {
                    hasColl = false;
                } else {
                    hasColl = true;
                }

                return "OK";
            } else {
                return jo.getString("message");
            }
        } catch (Exception e) {
            // Any parse failure returns the localized data_get_fail text and leaves hasColl
            // unchanged.
            return mContext.getString(R.string.data_get_fail);
        }
    }

}
