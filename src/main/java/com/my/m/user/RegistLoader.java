/*
 * Registers a new account by WeChat, QQ or phone number through userRegister.json. On success, the
 * User in the reply is cached via UserManager.setUser.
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

public class RegistLoader extends NetLoader {
    public RegistLoader(Context context) {
        super(context);
    }

    /**
     * Only the one identifier is sent; unlike LoginLoader.wechat, no unionid is included.
     */
    public void wechat(String wechat) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("wechat",wechat);
        loadWithParams(new HashMap<String, String>(), params);
    }

    public void qq(String qq) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("qq",qq);
        loadWithParams(new HashMap<String, String>(), params);
    }

    /**
     * The obtain value is included only when it is non-null and non-empty.
     */
    public void phone(String phone, String obtain) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (obtain != null && !"".equals(obtain))
            params.put("obtain", obtain);
        loadWithParams(new HashMap<String, String>(), params);
    }


    /**
     * Returns "OK" on status ok and message otherwise. If status, data or message is missing or
     * the JSON is malformed, it returns the exception text.
     */
    @Override
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            String status = jobj.getString("status");
            if ("ok".equals(status)) {
                JSONObject data= jobj.getJSONObject("data");

                User user = new Gson().fromJson(data.toString(), User.class);
                //缓存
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
     * Uses cookieStatus 1, as LoginLoader does, with the shared cookie file under getFilesDir().
     */
    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.getHost(getContext()) + "/userRegister.json";
        task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 1;

        LoadUtils.addPostUniversalParam(getContext(), task);
        task.addPostParams("appKey", Consts.getAppKey(getContext()));
        return task;
    }
}
