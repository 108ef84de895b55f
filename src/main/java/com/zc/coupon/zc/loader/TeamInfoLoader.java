/*
 * Loads a TeamBean for the signed-in user and caches it under the user id. initDownloadTask builds
 * the request from the current user, the app key and the cookie settings. parse passes the reply
 * to DetailLoader and records in mLoadstatue whether the result was OK. get reads the cached bean
 * by the current user's id, which matches the user_id main key. release drops the shared instance
 * and resets the status.
 */
package com.zc.coupon.zc.loader;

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
import com.my.m.user.UserManager;

import java.util.HashMap;

import org.json.JSONObject;

public class TeamInfoLoader extends DetailLoader<TeamBean> {
    private Context mContext;

    private static TeamInfoLoader mTeamInfoLoader;
    private int mLoadstatue = -1;//-1 未加载 1 成功 0 失败
    private TeamInfoLoader(Context context) {
        super(context);
        mContext = context;
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.None));
    }

    public static TeamInfoLoader getInstance(Context context) {
        if (mTeamInfoLoader == null) {
            mTeamInfoLoader = new TeamInfoLoader(context.getApplicationContext());
        }
        return mTeamInfoLoader;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task=new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/user/team/getUpTeam";
        task.addParams("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
        task.addPostParams("appKey", App.string("app_key"));
        task.addPostParams("packageName", mContext.getPackageName());
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    public void loadResource() {
        loadWithParams(new HashMap());
    }

    public void refreshResource() {
        refresh();
    }


    @Override
    public TeamBean onParseBean(JSONObject jsonObject) {
        TeamBean mybean = new Gson().fromJson(jsonObject.toString(), TeamBean.class);
        return mybean;
    }




    @Override
    public String parse(String jsonstr, Object... params) {
        // Any result other than exactly OK, including a server message or exception text, counts
        // as a failure and sets the status to 0. Only an OK result sets it to 1.
        String result= super.parse(jsonstr, params);
        if (result.equals("OK")){
            mLoadstatue=1;
        }else {
            mLoadstatue=0;
        }
        return result;
    }

    /**
     * Looks the bean up by the id of the user signed in when this is called, which is the value
     * the user_id main key names.
     */
    public TeamBean get() {
        String user_id = UserManager.getInstance().getUser().getUser_id();
        TeamBean team_id = getData(user_id);
       return team_id;
    }


    public int getmLoadstatue(){
        return mLoadstatue;
    }

    @Override
    public void release() {
        super.release();
        mTeamInfoLoader = null;
        // This reset happens after the static field is cleared, so it affects only this old
        // instance. A fresh getInstance starts at -1 anyway.
        mLoadstatue =-1;
    }

    @Override
    public String getMainKey() {
        return "user_id";
    }
}
