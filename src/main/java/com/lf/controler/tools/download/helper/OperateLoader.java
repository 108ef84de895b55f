/*
 * Sends add, delete and update requests as POST parameters tagged with a "method" value, and turns
 * each successful reply into a cached bean of the subclass's type. add() also sends a millisecond
 * timestamp and returns it, so the caller can later fetch the server-created object with
 * getDataByTimeStamp. parse expects dataForParse[0] to be a string map holding the method value,
 * and picks its branch from it: delete and update results are stored by the value of getMainKey(),
 * add results by the timestamp. Every request is a POST that keeps cookies in a file named
 * "cookie" under the app's files directory.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 数据操作类
 */

public abstract class OperateLoader<T> extends NetLoader {

    public static String PARAM_KEY_TIME_STAMP = "time_stamp";
    /**
     * The value stored under this key decides which branch of parse handles the reply.
     */
    public static String PARAM_KEY_METHOD = "method";
    public static String PARAM_METHOD_DEL = "del";
    public static String PARAM_METHOD_ADD = "add";
    public static String PARAM_METHOD_UPDATE = "update";
    public static String PARAM_METHOD_SELECT = "select";

    /**
     * Beans from delete and update replies, keyed by the main-key value sent in the request;
     * release clears this map.
     */
    HashMap<String, T> mDatas = new HashMap<String, T>();
    /**
     * Beans from add replies, keyed by the timestamp string that add returned.
     */
    HashMap<String, T> mAddDatas = new HashMap<String, T>();
    Gson gson = new Gson();
    /**
     * Filled by parse with the main-key name and the sent id, e.g. "id" and "42" give {"id":"42"}.
     */
    public String originalJsonString = "{\"%s\":\"%s\"}";

    public OperateLoader(Context context) {
        super(context);
    }

    /**
     * 增加一个事物
     * @param params
     */
    public String add(LoadParam params) {
        // The current time in milliseconds, as a string, links this request to its reply in
        // mAddDatas.
        String tempTimeStamp  = System.currentTimeMillis() + "";
        params.addPostParams(OperateLoader.PARAM_KEY_TIME_STAMP, tempTimeStamp);
        params.addPostParams(OperateLoader.PARAM_KEY_METHOD, OperateLoader.PARAM_METHOD_ADD);
        // The reply arrives later through parse; the returned timestamp is the only handle to its
        // result.
        loadWithParams(params.getParams(), params.getPostParams());
        return tempTimeStamp;
    }

    /**
     * 删除一个事物
     * @param params
     */
    public void del(LoadParam params) {
        // No timestamp here, so params must carry the getMainKey() value, or parse stores the bean
        // under null.
        params.addPostParams(OperateLoader.PARAM_KEY_METHOD, OperateLoader.PARAM_METHOD_DEL);
        loadWithParams(params.getParams(), params.getPostParams());
    }

    /**
     * 修改一个事务
     * @param params
     */
    public void update(LoadParam params) {
        // As with del, parse stores the result under the main-key value taken from the request,
        // not from the reply.
        params.addPostParams(OperateLoader.PARAM_KEY_METHOD, OperateLoader.PARAM_METHOD_UPDATE);
        loadWithParams(params.getParams(), params.getPostParams());
    }

    public void addData(String id, T t) {
        mDatas.put(id, t);
    }

    public T getData(String id) {
        return mDatas.get(id);
    }

    public T getDataByTimeStamp(String timeStamp) {
        return mAddDatas.get(timeStamp);
    }

    public void addDataToTimeStamp(String timeStamp, T t) {
        mAddDatas.put(timeStamp, t);
    }

    @Override
    public void release() {
        super.release();
        mDatas.clear();
    }

    /**
     * 解析Bean，如果子类有自己的特殊情况，可以重写
     */
    public T onParseBean(JSONObject object) {
        T t = null;
        try {
            // This works only when the runtime class directly extends OperateLoader with a
            // concrete type, e.g. class X extends OperateLoader<Bean>. A deeper subclass makes the
            // cast fail, and the exception is rethrown so that parse reports the failure.
            ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
            Type[] o = pt.getActualTypeArguments();
            Class clazz = (Class) o[0];
            t = (T) gson.fromJson(object.toString(), clazz);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return t;
    }

    @Override
    public String parse(String content, Object... dataForParse) {
        // Ends as "OK" on success, as the server's "message" on any other status, or as the
        // exception text.
        String backData = "";
        try {
            JSONObject object = new JSONObject(content);
            // The status must be exactly "ok"; a missing "status" field throws, and the catch
            // below turns that into the returned text.
            if ("ok".equals(object.getString("status"))) {
                // An empty dataForParse throws ArrayIndexOutOfBoundsException here, which is also
                // caught and returned as text.
                HashMap<String, String> params = (HashMap<String, String>) dataForParse[0];
                if (OperateLoader.PARAM_METHOD_DEL.equals(params.get(OperateLoader.PARAM_KEY_METHOD))) {
                    // A delete reply carries no object, so a bean holding only the key is built
                    // from the request.
                    String json = String.format(originalJsonString, getMainKey(), params.get(getMainKey()));
                    T t = onParseBean(new JSONObject(json));
                    addData(params.get(getMainKey()), t);
                } else if (OperateLoader.PARAM_METHOD_ADD.equals(params.get(OperateLoader.PARAM_KEY_METHOD))) {
                    // The object the server created is read from "data" and stored under the
                    // timestamp that add sent.
                    JSONObject jsonObject = object.getJSONObject("data");
                    T t = onParseBean(jsonObject);
                    String timeStamp = params.get(OperateLoader.PARAM_KEY_TIME_STAMP);
                    mAddDatas.put(timeStamp, t);
                } else if (OperateLoader.PARAM_METHOD_UPDATE.equals(params.get(OperateLoader.PARAM_KEY_METHOD))) {
                    JSONObject jsonObject = object.getJSONObject("data");
                    T t = onParseBean(jsonObject);
                    addData(params.get(getMainKey()), t);
                }
                // A missing or unknown method value still yields "OK", with nothing cached.
                backData = "OK";
            } else {
                backData = object.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            backData = e.toString();
        }
        return backData;
    }

    /**
     * 返回主键，默认为 id
     * @return id
     */
    public String getMainKey() {
        // Subclasses change this to move the key that delete and update read and that keys mDatas.
        return "id";
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        task.requestMethod = "POST";
        LoadUtils.addUniversalParam(App.mContext, task);
        return task;
    }

}
