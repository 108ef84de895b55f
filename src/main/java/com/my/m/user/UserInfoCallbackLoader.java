/*
 * Looks a user up on userGet.json by a single key (phone, user_id or taobao_id) and caches the
 * parsed User in a map keyed by the value looked up. Each public lookup goes through lookUp, which
 * builds a one-entry parameter map for loadWithParams. initDownloadTask supplies the URL, app key
 * and cookie file. parse reads the response and fills the cache, and getUserInfo reads from it.
 * parse returns "OK", the server's message or the exception text.
 */
package com.my.m.user;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Looks another user up in userGet.json by phone, user id or Taobao id, and keeps each found user
 * under the value looked up. The current user is left as it is.
 */
public class UserInfoCallbackLoader extends NetCallbackLoader {
    /**
     * Searched in this order, and the first key present in the request wins. Because lookUp puts
     * only one key, there is normally a single match. For example, the request {user_id: "42"}
     * caches the user under "42".
     */
    private static final String[] KEYS = {"phone", "user_id", "taobao_id"};
    private final BaseCallBackLoader.LoaderListener mLoaderListener;
    /**
     * All three kinds of key share this one map, so a phone and a user id with the same text
     * replace each other's entry. The map takes no null key, which is why getUserInfo checks the
     * key first.
     */
    private final ConcurrentHashMap<String, User> mUserInfos = new ConcurrentHashMap<>();

    public UserInfoCallbackLoader(Context context, BaseCallBackLoader.LoaderListener listener) {
        super(context);
        mLoaderListener = listener;
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    public void phone(String phone) {
        lookUp("phone", phone);
    }

    public void id(String userId) {
        lookUp("user_id", userId);
    }

    public void taobao(String taobaoId) {
        lookUp("taobao_id", taobaoId);
    }

    private void lookUp(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        loadWithParams(new HashMap<String, String>(), params);
    }

    /**
     * The user found for that phone, user id or Taobao id; null if not fetched.
     */
    public User getUserInfo(String key) {
        return key == null ? null : mUserInfos.get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            if (!"ok".equals(jobj.getString("status"))) {
                return jobj.getString("message");
            }
            User user = new Gson().fromJson(jobj.getJSONObject("data").toString(), User.class);
            // params[0] is taken to be the parameter map; if it is not one, the cast throws and
            // the exception text becomes the message.
            HashMap<String, String> request = (HashMap<String, String>) params[0];
            for (String key : KEYS) {
                if (request.get(key) != null) {
                    mUserInfos.put(request.get(key), user);
                    break;
                }
            }
            // Returned only after the user has been parsed and cached.
            return "OK";
        } catch (Exception e) {
            // Bad JSON, a missing "status", "message" or "data" key, or a non-object "data" all
            // end here, and nothing is cached.
            return e.toString();
        }
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        // The host comes from Consts, which reads a string resource, while the app key and cookie
        // path are read through App.
        task.mUrl = Consts.getHost(getContext()) + "/userGet.json";
        task.addParams("appKey", App.string("app_key"));
        // The same files-dir "cookie" file that UserManager.logout deletes.
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(getContext(), task);
        return task;
    }
}
