/*
 * Factories for the account requests: each call builds a new DownloadCheckTask for one endpoint
 * under LocalConsts.HOST, marks it mIsSimple, adds codeVersion and appKey plus the universal
 * parameters from LoadUtils, and sets a cookie file and cookieStatus. The login task alone uses
 * AppPath.getCookiePath with cookieStatus 1 and adds the device utdid; every other task uses the
 * "cookie" file under the app's files directory with cookieStatus 2. Callers such as the loaders
 * add their own POST parameters to the returned task.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;

import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.ut.device.UTDevice;

import java.io.File;

public class AccountTaskUrl {
    public static DownloadCheckTask getAccountTask(Context context){
        DownloadCheckTask downloadCheckTask = new DownloadCheckTask();
        downloadCheckTask.mIsSimple = true;
        downloadCheckTask.mUrl = LocalConsts.HOST + "/taobao/shopUserLogin.json";
        downloadCheckTask.cookiePath = AppPath.getCookiePath(context);
        downloadCheckTask.cookieStatus = 1;
        // The timestamp is taken when the task is built, so a task reused later still carries its
        // original time.
        downloadCheckTask.addParams("time", System.currentTimeMillis()+"");
        downloadCheckTask.addParams("codeVersion", "1");
        downloadCheckTask.addParams("appKey", App.string("app_key"));
        // Device identifier from UTDevice, sent only with the login request.
        downloadCheckTask.addParams("utdid", UTDevice.getUtdid(context));
        // Universal parameters are added after the endpoint-specific ones.
        LoadUtils.addUniversalParam(context, downloadCheckTask);
        return downloadCheckTask;
    }

    public static DownloadCheckTask getUploadUserInfoTask(Context context){
        DownloadCheckTask downloadCheckTask =  new DownloadCheckTask();
        downloadCheckTask.mIsSimple = true;
        downloadCheckTask.mUrl = LocalConsts.HOST + "/taobao/shopUserUpd.json";
        downloadCheckTask.addParams("time", System.currentTimeMillis()+"");
        downloadCheckTask.addParams("codeVersion", "1");
        downloadCheckTask.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, downloadCheckTask);
        // Built from App.mContext rather than the context argument, pointing to the file named
        // cookie inside the app's internal files directory.
        downloadCheckTask.cookiePath = App.mContext.getFilesDir()
                + File.separator + "cookie";
        downloadCheckTask.cookieStatus = 2;
        return downloadCheckTask;
    }

    public static DownloadCheckTask getVerifyTask(Context context) {
        DownloadCheckTask defaultLogin = new DownloadCheckTask();
        defaultLogin.mIsSimple = true;
        defaultLogin.mUrl = LocalConsts.HOST + "/taobao/obtainGet.json";
        defaultLogin.addParams("codeVersion", "1");
        defaultLogin.addParams("appKey", App.string("app_key"));
        String a = System.currentTimeMillis() + "";
        // Sends the current millisecond time minus its first two digits as POST field a; example:
        // 1234567890123 becomes 34567890123.
        defaultLogin.addPostParams("a", a.substring(2, a.length()));
        defaultLogin.addParams("v", "defaut");
        // 公共参数
        LoadUtils.addUniversalParam(context, defaultLogin);
        defaultLogin.cookiePath = App.mContext.getFilesDir()
                + File.separator + "cookie";
        defaultLogin.cookieStatus = 2;
        return defaultLogin;
    }

    public static DownloadCheckTask bindPhoneTask(Context context) {
        DownloadCheckTask defaultLogin = new DownloadCheckTask();
        defaultLogin.mIsSimple = true;
        defaultLogin.mUrl = LocalConsts.HOST + "/taobao/shopUserPhone.json";
        defaultLogin.addParams("time", System.currentTimeMillis() + "");
        defaultLogin.addParams("codeVersion", "1");
        defaultLogin.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, defaultLogin);
        defaultLogin.cookiePath = App.mContext.getFilesDir()
                + File.separator + "cookie";
        defaultLogin.cookieStatus = 2;
        return defaultLogin;
    }

    public static DownloadCheckTask bindInviteCodeTask(Context context) {
        DownloadCheckTask defaultLogin = new DownloadCheckTask();
        defaultLogin.mIsSimple = true;
        // This endpoint also takes a method parameter, set to friendAdd for this task.
        defaultLogin.mUrl = LocalConsts.HOST + "/taobao/userFriend.json";
        defaultLogin.addParams("time", System.currentTimeMillis() + "");
        defaultLogin.addParams("codeVersion", "1");
        defaultLogin.addParams("method", "friendAdd");
        defaultLogin.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, defaultLogin);
        defaultLogin.cookiePath = App.mContext.getFilesDir()
                + File.separator + "cookie";
        defaultLogin.cookieStatus = 2;
        return defaultLogin;
    }
}
