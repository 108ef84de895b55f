/*
 * Asks the server to delete one of the user's rebate records and reduces its answer to a status
 * text. delete() puts user_id and order_num into the parameters for loadWithParams.
 * initDownloadTask supplies the fixed endpoint, key and cookie settings, and parse maps the reply.
 */
package com.norvetra.coupon.logic.rebate;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Removes a rebate record of the user from their list, by order number.
 */
public class DelRebateLoader extends NetLoader {
    private static DelRebateLoader mInstance;

    public static synchronized DelRebateLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DelRebateLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    private DelRebateLoader(Context context) {
        super(context);
    }

    /**
     * Neither argument is checked; a null userId or orderNum goes into the map as it is.
     */
    public void delete(String userId, String orderNum) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("order_num", orderNum);
        loadWithParams(params);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/rebate/del";
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(getContext(), task);
        task.cookiePath = AppPath.getCookiePath(getContext());
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            return "ok".equals(jobj.getString("status")) ? "OK" : jobj.getString("message");
        } catch (Exception e) {
            return e.toString();
        }
    }
}
