/*
 * Sends a login token check to the server and turns the JSON reply into a status string for the
 * listener passed in by the caller. The constructor sets the refresh policy and stores that
 * listener. initDownloadTask builds the request with the app key, the universal parameters and the
 * shared cookie file. parse reads the reply and, on success, stores the phone number, so getPhone
 * only holds a value after a successful parse.
 */
package com.norvetra.coupon.logic.account.verify;

import android.content.Context;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONObject;

/**
 * 检验登陆token
 */

public class LoginTokenVerifyLoader extends NetCallbackLoader {

    private Context mContext;
    /**
     * Set once in the constructor and handed back through getLoaderListener, so results go to the
     * listener this loader was created with.
     */
    private BaseCallBackLoader.LoaderListener mLoaderListener;
    /**
     * Stays null until parse sees status "ok" with a data object holding phone; a later failed
     * reply leaves the earlier value in place.
     */
    private String mPhone;

    public LoginTokenVerifyLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
        super(context);
        this.mContext = context;
        this.mLoaderListener = loaderListener;
        NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.None);
        bean.setContext(context.getApplicationContext());
        setRefreshTime(bean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/user/loginTokenVerify";
        task.addParams("appKey", App.string("app_key"));

        LoadUtils.addUniversalParam(mContext, task);
        //cookie
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    @Override
    public String parse(String jsonStr, Object... localP) {
        try {
            JSONObject jo = new JSONObject(jsonStr);
            String status = jo.getString("status");
            if ("ok".equals(status)) {
                String data = jo.getString("data");
                // data is read as text and then parsed again as its own JSON object before phone
                // is taken from it.
                JSONObject dataObj = new JSONObject(data);
                mPhone = dataObj.getString("phone");
                // Callers tell success from failure by this exact "OK" value; any other string is
                // the server's message.
                return "OK";
            } else {
                return jo.getString("message");
            }
        } catch (Exception e) {
            // A JSON error or missing field gives null here, whereas the coll loaders return a
            // localized failure text.
            return null;
        }
    }

    public String getPhone() {
        return mPhone;
    }
}
