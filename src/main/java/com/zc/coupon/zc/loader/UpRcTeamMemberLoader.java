/*
 * Fetches pages of members for the current user from the getUpRcteammember endpoint and turns each
 * JSON entry into a TeamMemberBean with Gson. It uses the same request setup and singleton
 * lifecycle as TeamMemberLoader: getInstance hands out one shared instance until release clears
 * it. onParse stores the top-level pageCount and then lets FenYeMapLoader2 parse the member list.
 * getCount returns the stored value.
 */
package com.zc.coupon.zc.loader;

import android.content.Context;

import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.Result;
import com.my.m.user.UserManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpRcTeamMemberLoader extends FenYeMapLoader2<TeamMemberBean> {
    private int pageCount = 0;
    private static UpRcTeamMemberLoader mIncomeDetailLoader;
    private Context mContext;

    public UpRcTeamMemberLoader(Context context) {
        super(context);
        // Keeps only the application context, so the static instance holds no Activity alive.
        mContext = context.getApplicationContext();
    }

    public static UpRcTeamMemberLoader getInstance(Context context) {
        if (mIncomeDetailLoader == null) {
            mIncomeDetailLoader = new UpRcTeamMemberLoader(context);
        }
        return mIncomeDetailLoader;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/user/team/getUpRcteammember";

        // Throws if no user is logged in, since the result of getUser() is dereferenced.
        task.addParams("viewer_id", UserManager.getInstance().getUser().getUser_id());

        task.addPostParams("appKey", App.string("app_key"));
        task.addPostParams("packageName", mContext.getPackageName());

        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    @Override
    public TeamMemberBean onParseBean(JSONObject jsonObject) {
        TeamMemberBean item = new Gson().fromJson(jsonObject.toString(), TeamMemberBean.class);
        return item;
    }

    @Override
    protected Result<ArrayList<TeamMemberBean>> onParse(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // On a missing key or invalid JSON the error is ignored, and pageCount keeps the
            // previous response's value.
            pageCount = obj.getInt("pageCount");
        } catch (Exception e) {
        }
        return super.onParse(jsonStr);
    }

    public int getCount() {
        return pageCount;
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        // Clearing the static reference makes the next getInstance call create a fresh loader
        // bound to the context it is given.
        mIncomeDetailLoader = null;
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    protected String getPageIndexNameOnWeb() {

        return "start_page";
    }

}
