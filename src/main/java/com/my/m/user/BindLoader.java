/*
 * Sends account-binding requests for WeChat, a WeChat ID, Alipay, QQ, Taobao or a phone number to
 * userBind.json and caches the updated user from the reply. Each public method builds a field map,
 * adds a status flag and calls loadWithParams. initDownloadTask supplies the shared URL, cookie
 * file and common POST parameters. parse deserializes the reply's data into a User and hands it to
 * UserManager. All binding kinds share the one endpoint, so the field names in the map are the
 * only thing that differs between the calls.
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

public class BindLoader extends NetLoader {
    public BindLoader(Context context) {
        super(context);
    }

    /**
     * isload becomes the string "true" or "false" under status, and status is sent in both cases,
     * so false is a distinct value rather than a missing field.
     */
    public void wechat(String wechat, String unionid, String nick, boolean isload) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("wechat", wechat);
        params.put("unionid", unionid);
        params.put("nick", nick);//微信返回昵称
        if (isload) {
            params.put("status", "true");
        } else {
            params.put("status", "false");
        }
        // The field map goes in as the second argument to loadWithParams, with the first map left
        // empty.
        loadWithParams(new HashMap<String, String>(), params);
    }

    public void wechatNum(String wx_account, boolean isload) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("wx_account", wx_account);   //微信号
        if (isload) {
            params.put("status", "true");
        } else {
            params.put("status", "false");
        }
        loadWithParams(new HashMap<String, String>(), params);
    }

    public void alipayNum(String alipay_account, String alipay_name, boolean isload) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("alipay_account", alipay_account);   //支付宝账号
        params.put("alipay_name",alipay_name);  //支付宝姓名
        if (isload) {
            params.put("status", "true");
        } else {
            params.put("status", "false");
        }
        loadWithParams(new HashMap<String, String>(), params);
    }

    public void qq(String qq, boolean isload) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("qq", qq);
        if (isload) {
            params.put("status", "true");
        } else {
            params.put("status", "false");
        }
        loadWithParams(new HashMap<String, String>(), params);
    }

    public void tb(String taobao_id, String nick, boolean isload) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("taobao_id", taobao_id);
        params.put("nick", nick);
        if (isload) {
            params.put("status", "true");
        } else {
            params.put("status", "false");
        }
        loadWithParams(new HashMap<String, String>(), params);
    }

    /**
     * obtain is added only when it is non-null and non-empty, so phone(p, "", true) sends just
     * phone and status.
     */
    public void phone(String phone, String obtain, boolean isload) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (obtain != null && !"".equals(obtain))
            params.put("obtain", obtain);
        if (isload) {
            params.put("status", "true");
        } else {
            params.put("status", "false");
        }
        loadWithParams(new HashMap<String, String>(), params);
    }


    /**
     * Returns "OK" when status equals "ok", after storing the parsed User through UserManager; any
     * other status returns the server's message. A missing status, data or message field, or
     * malformed JSON, throws inside the try and the exception's toString() is returned instead, so
     * callers must compare against "OK" rather than test for null.
     */
    @Override
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            String status = jobj.getString("status");
            if ("ok".equals(status)) {

                JSONObject data = jobj.getJSONObject("data");
                User user = new Gson().fromJson(data.toString(), User.class);
                //缓存
                UserManager.getInstance(getContext())
                        .setUser(user);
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
     * Builds the POST task: the host from Consts plus /userBind.json, a file named cookie under
     * the app's files directory with cookieStatus 2, then the universal POST parameters and the
     * appKey.
     */
    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.getHost(getContext()) + "/userBind.json";
        task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;

        LoadUtils.addPostUniversalParam(getContext(), task);
        task.addPostParams("appKey", Consts.getAppKey(getContext()));
        return task;
    }
}
