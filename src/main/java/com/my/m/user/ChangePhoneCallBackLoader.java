/*
 * Changes the signed-in user's phone number through userPhoneUpd.json and reports the outcome to a
 * listener passed in at construction. phoneLoad builds the fields, and initDownloadTask supplies
 * the URL, cookie file and common POST parameters. parse turns a successful reply into a User
 * cached in UserManager. On failure, parse can also copy the server's error field into a map
 * passed as the first extra argument.
 */
package com.my.m.user;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class ChangePhoneCallBackLoader extends NetCallbackLoader {

    /**
     * Stored as given, null included, and handed out by getLoaderListener for the loader's whole
     * lifetime.
     */
    private BaseCallBackLoader.LoaderListener mLoaderListener;

    public ChangePhoneCallBackLoader(Context context, BaseCallBackLoader.LoaderListener listener) {
        super(context);
        this.mLoaderListener = listener;

        // The refresh bean gets the application context rather than the passed one, so it keeps no
        // reference to a short-lived caller context.
        NetRefreshBean refreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        refreshBean.setContext(context.getApplicationContext());
        setRefreshTime(refreshBean);
    }

    /**
     * Same setup as the bind loader, with cookieStatus 2 and the shared cookie file, but pointing
     * at /userPhoneUpd.json.
     */
    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.getHost(getContext()) + "/userPhoneUpd.json";
        task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
        //设置cookie存储模式
        task.cookieStatus = 2;
        LoadUtils.addPostUniversalParam(getContext(), task);
        task.addPostParams("appKey", Consts.getAppKey(getContext()));
        return task;
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    /**
     * obtain is sent only when non-null and non-empty; unlike BindLoader.phone, no status flag is
     * added.
     */
    public void phoneLoad(String phone, String obtain) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (obtain != null && !"".equals(obtain))
            params.put("obtain", obtain);

        loadWithParams(new HashMap<String, String>(), params);
    }

    /**
     * On status "ok", caches the User from data and returns "OK"; other statuses return message,
     * and any JSON failure returns the exception text.
     */
    @Override
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            String status = jobj.getString("status");
            Log.i("ccc", "parse   " + status);
            if ("ok".equals(status)) {
                JSONObject data = jobj.getJSONObject("data");
                User user = new Gson().fromJson(data.toString(), User.class);
                //缓存
                UserManager.getInstance(getContext())
                        .setUser(user);
                return "OK";
            } else {
                // When the first extra argument is a HashMap, the server's error field is written
                // into it so the caller can read it beside the message. If the reply lacks error,
                // the map is left as it is and message is still returned.
                if (params != null && params.length > 0
                        && params[0] != null
                        && params[0] instanceof HashMap
                        && jobj.has("error")) {
                    ((HashMap<String, String>) params[0]).put("error", jobj.getString("error"));
                }
                return jobj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
