/*
 * Logs a user in by WeChat, QQ, Taobao or phone through userLogin.json and caches the returned
 * User in UserManager. Each entry method fills a field map and calls loadWithParams.
 * initDownloadTask builds the POST request, and parse converts the reply.
 */
package com.my.m.user;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginLoader extends NetLoader {
    public LoginLoader(Context context) {
        super(context);
    }

    /**
     * Login fields carry no status flag, unlike the matching BindLoader methods.
     */
    public void wechat(String wechat, String unionid) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("wechat", wechat);
        params.put("unionid", unionid);
        loadWithParams(new HashMap<String, String>(), params);
    }

    public void qq(String qq) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("qq", qq);
        loadWithParams(new HashMap<String, String>(), params);
    }

    public void tb(String taobao_id) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("taobao_id", taobao_id);
        loadWithParams(new HashMap<String, String>(), params);
    }
    /**
     * obtain is dropped when null or empty, so only phone is sent in that case.
     */
    public void phone(String phone, String obtain) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (obtain != null && !"".equals(obtain))
            params.put("obtain", obtain);
        loadWithParams(new HashMap<String, String>(), params);
    }


    /**
     * A successful login replaces the cached user via UserManager.setUser before "OK" is returned.
     * Failure statuses return message and leave the cache untouched, and malformed replies return
     * the exception text.
     */
    @Override
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            String status = jobj.getString("status");
            if ("ok".equals(status)) {

                JSONObject data= jobj.getJSONObject("data");

                User user = new Gson().fromJson(data.toString(),User.class);
                UserManager.getInstance(getContext()).setUser(user);

                return "OK";
            } else {
                return jobj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    /**
     * cookieStatus is 1 here and in RegistLoader, while the bind, unbind, phone-change and refresh
     * loaders use 2; all of them use the same cookie file path.
     */
    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.getHost(getContext()) + "/userLogin.json";
        task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 1;

        LoadUtils.addPostUniversalParam(getContext(), task);
        task.addPostParams("appKey", Consts.getAppKey(getContext()));
        return task;
    }
}
