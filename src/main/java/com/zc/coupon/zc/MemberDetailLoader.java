/*
 * Loads one team member's details by user_id from a POST endpoint and parses the JSON into
 * MemberBean with Gson. A single instance is shared through getInstance and keeps the context
 * passed on the first call. release clears that instance so the next getInstance builds a fresh
 * loader.
 */
package com.zc.coupon.zc;

import android.content.Context;

import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.view.tools.DetailLoader;
import com.zc.coupon.zc.loader.MemberBean;

import org.json.JSONObject;

/**
 * 获取团队成员详情
 */
public class MemberDetailLoader extends DetailLoader<MemberBean> {

    private static MemberDetailLoader mTeamInfoLoader;
    private Context mContext;

    public static MemberDetailLoader getInstance(Context context) {
        if (mTeamInfoLoader == null) {
            mTeamInfoLoader = new MemberDetailLoader(context);
        }
        return mTeamInfoLoader;
    }

    private MemberDetailLoader(Context context) {
        super(context);
        mContext = context;
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.None));
    }

    @Override
    public String getMainKey() {
        return "user_id";
    }

    @Override
    public MemberBean onParseBean(JSONObject json) {
        MemberBean bean = new Gson().fromJson(json.toString(), MemberBean.class);
        return bean;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        // Posts appKey and packageName with the app's cookie path, cookie status 2 and the common
        // parameters added by LoadUtils.
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/user/team/getteammemberinfobyid";
        task.addPostParams("appKey", App.string("app_key"));
        task.addPostParams("packageName", mContext.getPackageName());
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    @Override
    public void release() {
        super.release();
        // Clearing the static field lets a later getInstance create a new loader with the context
        // it is given.
        mTeamInfoLoader = null;
    }
}
