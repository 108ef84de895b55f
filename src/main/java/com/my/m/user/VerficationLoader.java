/*
 * Asks the server to send an SMS verification code to a phone. getVerfication loads with a
 * one-entry map. parse reduces the reply to "OK", the server's message or the exception text, and
 * no state is kept.
 */
package com.my.m.user;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks for an SMS verification code to be sent to a phone (/taobao/obtainGet.json).
 */
public class VerficationLoader extends NetLoader {
    public VerficationLoader(Context context) {
        super(context);
    }

    public void getVerfication(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        loadWithParams(params);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.string("app_host") + "/taobao/obtainGet.json";
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(getContext(), task);
        // Shares the files-dir "cookie" file with the other user requests, which logout deletes.
        task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            // On a non-ok status without a "message" key, getString throws and the exception text
            // is returned instead.
            return "ok".equals(jobj.getString("status")) ? "OK" : jobj.getString("message");
        } catch (Exception e) {
            return e.toString();
        }
    }
}
