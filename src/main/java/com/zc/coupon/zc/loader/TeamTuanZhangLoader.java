/*
 * Fetches the current user's team members from the same getteammember endpoint as
 * TeamMemberLoader, but parses the whole response itself instead of delegating to FenYeMapLoader2.
 * A successful body has status "ok" and a data object holding total_count, up_rc_allmembercount
 * and a memberList array. Each entry of that array becomes a TeamMemberBean through onParseBean.
 * getCount and getAllmembercount return the totals from the last parsed response, and the shared
 * instance lives until release clears it.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamTuanZhangLoader extends FenYeMapLoader2<TeamMemberBean> {
    private int pageCount = 0;
    private int allmembercount = 0;

    private static TeamTuanZhangLoader mIncomeDetailLoader;
    private Context mContext;

    public TeamTuanZhangLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
    }

    public static TeamTuanZhangLoader getInstance(Context context) {
        if (mIncomeDetailLoader == null) {
            mIncomeDetailLoader = new TeamTuanZhangLoader(context);
        }
        return mIncomeDetailLoader;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/user/team/getteammember";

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
            // The top-level pageCount is read first as a fallback; any failure here leaves the
            // previous value in place.
            pageCount = obj.getInt("pageCount");

        } catch (Exception e) {
        }
        // The result starts with an empty list that is never replaced, so callers get a non-null
        // list even when parsing fails.
        Result<ArrayList<TeamMemberBean>> result = new Result<ArrayList<TeamMemberBean>>();
        result.mBean = new ArrayList<TeamMemberBean>();

        try {
            JSONObject json = new JSONObject(jsonStr);
            if ("ok".equals(json.getString("status"))) {
                // data is read as text, so an object comes back as its JSON string and is parsed
                // again below.
                String dataStr = json.getString("data");
                if (!"null".equals(dataStr)) { // 如果值为"null"就不需要解析了
                    JSONObject obj = new JSONObject(dataStr);
                    // When data is present, total_count overwrites the top-level value; for
                    // example, pageCount 3 with total_count 25 leaves getCount returning 25.
                    pageCount = obj.getInt("total_count");

                    // If this key is missing, the throw fails the whole page before any member is
                    // added.
                    allmembercount = obj.getInt("up_rc_allmembercount");
                    JSONArray jArray = obj.getJSONArray("memberList");

                    for (int i = 0; i < jArray.length(); i++) {

                        TeamMemberBean item = onParseBean(jArray.getJSONObject(i));
                        // Null beans are skipped instead of stored.
                        if (item != null) {
                            result.mBean.add(item);
                        }
                    }
                }
                // Also reached when data is "null", which gives success with an empty list.
                result.mIsSuccess = true;
            } else {
                result.mIsSuccess = false;
                // For a non-"ok" status the server's message becomes the error text; if message is
                // absent, getString throws and the catch below reports that exception instead.
                result.mMessage = json.getString("message");
            }
        } catch (Exception e) {
            // Any JSON error ends here, including a missing status; members added before the
            // failure stay in mBean.
            result.mIsSuccess = false;
            result.mMessage = e.toString();
            e.printStackTrace();
        }

        return result;
    }

    public int getCount() {
        return pageCount;
    }

    public int getAllmembercount() {
        return allmembercount;
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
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
