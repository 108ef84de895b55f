/*
 * Asks the server whether the current user has rights and keeps the boolean answer for
 * getUserAuthority. The request carries the shared universal parameters, the app key and the
 * cookie file used by other loaders. parse returns "OK" on success, or otherwise the server
 * message or the exception text. The listener passed to the constructor is handed back to the base
 * class through getLoaderListener.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;

import com.example.coupon_logic.R;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONObject;

public class UserAuthorityLoader extends NetCallbackLoader {

    private BaseCallBackLoader.LoaderListener mLoaderListener;
    /**
     * Stays false until a successful parse; after a failure it keeps its last value.
     */
    private boolean mUserAuthority;

    public UserAuthorityLoader(Context context, BaseCallBackLoader.LoaderListener callLoaderListener) {
        super(context);
        mLoaderListener = callLoaderListener;
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        netRefreshBean.setContext(context.getApplicationContext());
        setRefreshTime(netRefreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.string("app_host") + "/taobao/user/userRights";
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(App.mContext,task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        return task;
    }

    @Override
    public String parse(String result, Object... objs) {
        try {
            JSONObject json = new JSONObject(result);
            String status = json.getString("status");
            // Case-sensitive, so only lowercase "ok" counts as success.
            if ("ok".equals(status)) {
                JSONObject jsonData = json.getJSONObject("data");
                // Throws if data or userrights is missing, and the catch returns the exception
                // text instead of "OK".
                mUserAuthority = jsonData.getBoolean("userrights");
                return "OK";
            } else {
                return json.getString("message");
            }
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mLoaderListener;
    }

    /**
     * Only meaningful after a load has reported "OK".
     */
    public boolean getUserAuthority() {
        return mUserAuthority;
    }
}
