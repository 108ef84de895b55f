/*
 * Removes a linked WeChat, Alipay, WeChat ID or Taobao account through untying.json and caches the
 * User the server sends back. The public methods differ only in the untyingtype value they send.
 * Request setup is shared in initDownloadTask and reply handling in parse.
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

public class UnBindLoader extends NetLoader {
    public UnBindLoader(Context context) {
        super(context);
    }

    public void wechat() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("untyingtype", "wechat"); // untyingtype, 取值alipay_account, wechat, taobao_id, wx_account, 分别代表支付宝，微信，taobao_id, 微信号
        loadWithParams(new HashMap<String, String>(), params);
    }

    /**
     * Only the type is sent; no account number or name accompanies the unbind request.
     */
    public void alipay() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("untyingtype", "alipay_account");
        loadWithParams(new HashMap<String, String>(), params);
    }

    public void wechat_num() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("untyingtype", "wx_account");
        loadWithParams(new HashMap<String, String>(), params);
    }

    public void tb() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("untyingtype", "taobao_id");
        loadWithParams(new HashMap<String, String>(), params);
    }

    /**
     * The cached user changes only once a successful reply is parsed. Failure statuses return
     * message and leave it as it was, and unreadable JSON returns the exception text.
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
     * POST request with the shared cookie file and cookieStatus 2, plus the universal POST
     * parameters and the appKey.
     */
    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.getHost(getContext()) + "/untying.json";
        task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;

        LoadUtils.addPostUniversalParam(getContext(), task);
        task.addPostParams("appKey", Consts.getAppKey(getContext()));
        return task;
    }
}
