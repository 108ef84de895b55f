/*
 * Sends an add request to /taobao/coll/add through one shared loader and reduces the JSON reply to
 * a status string. getInstance creates the loader on first use, and the private constructor sets
 * the refresh policy. initDownloadTask builds the request with the app key, the shared cookie file
 * and the universal parameters. parse maps the reply to "OK", the server's own message, or a
 * localized failure text.
 */
package com.norvetra.coupon.logic.coll;

import android.content.Context;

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

public class AddCollLoader extends NetLoader {

    private static AddCollLoader mAddCollLoader;

    private Context mContext;

    /**
     * Lazy singleton with no locking; only the first caller's context is used, reduced to its
     * application context.
     */
    public static AddCollLoader getInstance(Context context) {
        if (mAddCollLoader == null)
            mAddCollLoader = new AddCollLoader(context);
        return mAddCollLoader;
    }

    public static final String TYPE = "10";
    public static final String TYPE_HISTORY = "20";//历史

    public static final String KEY_JD = "jd_goods";
    public static final String KEY_PDD = "pdd_goods";
    public static final String KEY_TB = "taobao_goods";

    private AddCollLoader(Context context) {
        super(context);
        // The application context is kept because the static instance lives as long as the
        // process.
        mContext = context.getApplicationContext();
        NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.None);
        bean.setContext(mContext);
        setRefreshTime(bean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/coll/add";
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
            JSONObject jo = new JSONObject(jsonStr);

            String status = jo.getString("status");
            if ("ok".equals(status)) {
                return "OK";
            } else {//发生错误
                // A status other than "ok" passes the server's message through; if message is
                // missing, getString throws and the catch handles it.
                return jo.getString("message");
            }
        } catch (Exception e) {
            // Malformed JSON or a missing status yields the localized data_get_fail text rather
            // than null.
            return mContext.getString(R.string.data_get_fail);
        }
    }
}
