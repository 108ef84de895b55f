package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.controler.tools.download.DownloadCheckTask;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A loader of one bean. The bean given at construction is what get() returns until a successful
 * parse replaces it with the parsed result; the outcome is broadcast on getAction() as NetLoader
 * does.
 */
public abstract class BeanNetLoader {
    private volatile Object mBean;
    private final BeanLoader mLoader;

    public BeanNetLoader(Context context, Object bean) {
        mBean = bean;
        mLoader = new BeanLoader(context);
    }

    protected abstract DownloadCheckTask initDownloadTask();

    /**
     * Gson into the class of the current bean; the JSON object itself when there is none.
     */
    public Object onParseBean(JSONObject json) {
        Object bean = get();
        return bean == null ? json : new Gson().fromJson(json.toString(), bean.getClass());
    }

    /**
     * data is the bean's object; a data of null is an empty success that keeps the bean.
     */
    protected Result<Object> onParse(String content) {
        Result<Object> result = new Result<>();
        result.mBean = get();
        try {
            JSONObject json = new JSONObject(content);
            if ("ok".equals(json.getString("status"))) {
                if (!"null".equals(json.getString("data"))) {
                    result.mBean = onParseBean(json.getJSONObject("data"));
                }
                result.mIsSuccess = true;
            } else {
                result.mMessage = json.getString("message");
            }
        } catch (Exception e) {
            result.mMessage = e.toString();
        }
        return result;
    }

    public void loadResource() {
        loadResource(null, null);
    }

    public void loadResource(HashMap<String, String> params) {
        loadResource(params, null);
    }

    public void loadResource(HashMap<String, String> params, HashMap<String, String> postParams) {
        mLoader.loadWithParams(params, postParams);
    }

    /**
     * Repeats the last request.
     */
    public void refreshResource() {
        mLoader.refresh();
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mBean;
    }

    protected void setRefreshTime(NetRefreshBean refreshTime) {
        mLoader.setRefreshTime(refreshTime);
    }

    public String getAction() {
        return mLoader.defaultAction();
    }

    public void release() {
        mLoader.release();
    }

    private class BeanLoader extends NetLoader {
        BeanLoader(Context context) {
            super(context);
        }

        @Override
        public DownloadCheckTask initDownloadTask() {
            return BeanNetLoader.this.initDownloadTask();
        }

        @Override
        public String parse(String content, Object... dataForParse) {
            Result<Object> result = onParse(content);
            if (!result.mIsSuccess) {
                return result.mMessage;
            }
            mBean = result.mBean;
            return "OK";
        }

        @Override
        public String getAction() {
            return BeanNetLoader.this.getAction();
        }
    }
}
