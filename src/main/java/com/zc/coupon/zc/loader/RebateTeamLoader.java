/*
 * Pages through the signed-in user's team orders and turns each JSON item into a TeamOrderBean.
 * FenYeMapLoader2 does the paging. This subclass supplies the request in initDownloadTask, the
 * page index and page size parameter names the server expects, and per-item Gson parsing in
 * onParseBean. The load, get, refresh, reach-bottom and onParse overrides pass straight to the
 * base. A single shared instance lives until release.
 */
package com.zc.coupon.zc.loader;

import android.content.Context;

import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.Result;
import com.my.m.user.UserManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class RebateTeamLoader extends FenYeMapLoader2<TeamOrderBean> {

    private static RebateTeamLoader mRebateRecordFenYeLoader;
    private Context mContext;

    /**
     * Builds the shared loader lazily with the first caller's context. Contexts passed later are
     * ignored until release.
     */
    public static RebateTeamLoader getInstance(Context context) {
        if (mRebateRecordFenYeLoader == null) {
            mRebateRecordFenYeLoader = new RebateTeamLoader(context);
        }
        return mRebateRecordFenYeLoader;
    }

    private RebateTeamLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task=new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/user/team/getteamorder";
        task.addParams("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
        task.addPostParams("appKey", App.string("app_key"));
        task.addPostParams("packageName", mContext.getPackageName());
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "start_page";
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    public void loadResource(LoadParam param) {
        super.loadResource(param);
    }

    @Override
    public ArrayList<TeamOrderBean> get(LoadParam param) {
        return super.get(param);
    }

    @Override
    public void refreshResource(LoadParam param) {
        super.refreshResource(param);
    }

    @Override
    public boolean isReachBottom(LoadParam param) {
        return super.isReachBottom(param);
    }

    @Override
    protected Result<ArrayList<TeamOrderBean>> onParse(String jsonstr) {
        return super.onParse(jsonstr);
    }


    @Override
    public TeamOrderBean onParseBean(JSONObject jsonObject) {
        TeamOrderBean mybean = new Gson().fromJson(jsonObject.toString(), TeamOrderBean.class);
        return mybean;
    }



    @Override
    public void release() {
        // Clears the context and the shared reference before the base teardown, so the next
        // getInstance builds a new loader with a new context. This instance must not build another
        // request afterwards, because initDownloadTask reads mContext.
        mContext = null;
        mRebateRecordFenYeLoader = null;
        super.release();
    }

}
