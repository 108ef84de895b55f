package com.my.m.exchange;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks for a withdrawal of the balance (/taobao/user/exchange/add): the amount, the channel
 * (10 Alipay, 20 WeChat), the account and the account holder's name.
 */
public class ExchangeAddLoader extends NetLoader {
    public static final int TYPE_ALIPAY = 10;
    public static final int TYPE_WECHAT = 20;
    private static ExchangeAddLoader mInstance;

    public static synchronized ExchangeAddLoader getInstance() {
        if (mInstance == null) {
            mInstance = new ExchangeAddLoader(App.mContext);
        }
        return mInstance;
    }

    private ExchangeAddLoader(Context context) {
        super(context);
    }

    /**
     * money is in cents; name may be null for WeChat.
     */
    public void add(int money, int type, String account, String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("money", String.valueOf(money / 100.0));
        params.put("type", String.valueOf(type));
        params.put("account", account);
        if (name != null) {
            params.put("account_name", name);
        }
        loadWithParams(new HashMap<String, String>(), params);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.string("app_host") + "/taobao/user/exchange/add";
        LoadUtils.addUniversalParam(getContext(), task);
        task.addPostParams("appKey", App.string("app_key"));
        task.addPostParams("packageName", getContext().getPackageName());
        task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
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
