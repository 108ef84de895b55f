/*
 * Fetches the app's remote key/value configuration from the app host and keeps it in a static
 * field shared by every instance, saved to shared preferences so that loadOnErr can restore the
 * last copy, as ViewConfig does for the home layout.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;

import java.io.File;

import org.json.JSONObject;

public class Config extends NetLoader {
    private static JSONObjectTool mConfig;
    private static boolean mNeedRefresh;

    public Config(Context context) {
        super(context);
    }

    @Override
    public String parse(String result, Object... params) {
        try {
            JSONObject obj = new JSONObject(result);
            if (!"ok".equals(obj.getString("status"))) {
                return obj.getString("message");
            }
            String temp = obj.getString("data");
            mConfig = new JSONObjectTool(temp);
            getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                    .edit().putString("data", temp).commit();
            return "OK";
        } catch (Exception e) {
            return e.toString();
        }
    }

    public void configLoad() {
        if (mConfig == null || mNeedRefresh) {
            mNeedRefresh = false;
            loadWithParams(null);
        }
    }

    @Override
    public void loadOnErr(int code) {
        try {
            String temp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("data", "");
            if (!TextUtils.isEmpty(temp)) {
                mConfig = new JSONObjectTool(temp);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.string("app_host") + "/entrance/config.json";
        LoadUtils.addUniversalParam(getContext(), task);
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        task.addParams("appKey", App.string("app_key"));
        return task;
    }

    public static void setNeedRefresh() {
        mNeedRefresh = true;
    }

    /**
     * The remote configuration, or an empty one before the first load.
     */
    public static JSONObjectTool getConfig() {
        if (mConfig != null) {
            return mConfig;
        }
        try {
            return new JSONObjectTool("{}");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
