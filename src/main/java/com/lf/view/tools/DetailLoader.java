package com.lf.view.tools;

import android.content.Context;

import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads single objects and keeps them by the value of one request parameter, getMainKey() (a
 * goods id, a user id...). The broadcast carries that parameter, so receivers find their object.
 */
public abstract class DetailLoader<T> extends NetLoader {
    protected HashMap<String, T> mDatas = new HashMap<>();

    public DetailLoader(Context context) {
        super(context);
    }

    public abstract String getMainKey();

    public abstract T onParseBean(JSONObject json);

    @Override
    public String parse(String content, Object... params) {
        try {
            JSONObject json = new JSONObject(content);
            if (!"ok".equals(json.optString("status"))) {
                return json.getString("message");
            }
            Object data = json.get("data");
            JSONObject object = data instanceof JSONObject ? (JSONObject) data : new JSONObject(String.valueOf(data));
            T bean = onParseBean(object);
            HashMap<String, String> request = (HashMap<String, String>) params[0];
            mDatas.put(request.get(getMainKey()), bean);
            return "OK";
        } catch (Exception e) {
            return e.toString();
        }
    }

    public T getData(String key) {
        return mDatas.get(key);
    }

    @Override
    public void release() {
        super.release();
        mDatas.clear();
    }
}
