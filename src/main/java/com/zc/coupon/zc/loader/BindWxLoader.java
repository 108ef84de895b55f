/*
 * Posts a team-member update for the signed-in user and parses the reply into a TeamBean.
 * getInstance keeps one shared loader, and initDownloadTask builds the request from the current
 * user id, the app key, the package name and the cookie settings. onParseBean turns the reply
 * object into a TeamBean with Gson, while loading and result parsing go to the BeanNetLoader base
 * unchanged. release clears the shared instance, so the next getInstance builds a new one.
 */
package com.zc.coupon.zc.loader;

import android.content.Context;

import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.controler.tools.download.helper.Result;
import com.my.m.user.UserManager;

import org.json.JSONObject;

public class BindWxLoader extends BeanNetLoader {
    private Context mContext;
    private static BindWxLoader mBindWxLoader;

    private BindWxLoader(Context context, TeamBean clazz) {
        super(context, clazz);
        mContext = context;
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.None));

    }

    /**
     * Creates the single loader lazily. The context from the first caller is kept for the loader's
     * whole life, and contexts passed later are ignored until release.
     */
    public static BindWxLoader getInstance(Context context) {
        if (mBindWxLoader == null) {
            mBindWxLoader = new BindWxLoader(context, new TeamBean());
        }
        return mBindWxLoader;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task=new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/user/team/updTeamMember";
        // The user id is read from UserManager each time a task is built and is added as a plain
        // param. appKey and packageName go in as post params.
        task.addParams("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
        task.addPostParams("appKey", App.string("app_key"));
        task.addPostParams("packageName", mContext.getPackageName());
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    @Override
    public void loadResource() {
        super.loadResource();
    }

    @Override
    public Object onParseBean(JSONObject jsonObject) {
        TeamBean mybean = new Gson().fromJson(jsonObject.toString(), TeamBean.class);
        return mybean;
    }

    @Override
    protected Result<Object> onParse(String jsonstr) {
        return super.onParse(jsonstr);
    }

    @Override
    public void release() {
        super.release();
        mBindWxLoader = null;
    }
}
