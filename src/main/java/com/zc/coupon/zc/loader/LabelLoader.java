/*
 * Fetches a label list from the server and caches it in the DetailLoader data map. loadResource
 * starts a load with an empty parameter map, and initDownloadTask supplies the request. parse
 * takes the reply text and the load parameters, checks the status and converts the data array with
 * onParseBean. It then stores the list under the module_key value, and get reads lists back by
 * that key. One shared instance lives until release.
 */
package com.zc.coupon.zc.loader;

import android.content.Context;
import android.util.Log;

import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.view.tools.DetailLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelLoader extends DetailLoader<List<LabelBean>> {

    private static LabelLoader mTeamInfoLoader;
    private Context mContext;



    private LabelLoader(Context context) {
        super(context);
        mContext = context;
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.None));

    }

    /**
     * Builds the shared instance from the application context. Later calls return that same
     * instance until release clears it.
     */
    public static LabelLoader getInstance(Context context) {
        if (mTeamInfoLoader == null) {
            mTeamInfoLoader = new LabelLoader(context.getApplicationContext());
        }
        return mTeamInfoLoader;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task=new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/material/getLabelList";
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
    public List<LabelBean> onParseBean(JSONObject json) {
        try {
            List<LabelBean> data = new ArrayList<>();
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                data.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(),LabelBean.class));
            }
            return data;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String parse(String jsonstr, Object... params) {
        try {
            // The result is OK on success. When the status is anything but the exact lowercase ok,
            // it is the server's message. On any exception it is the exception text, so this
            // method does not throw for bad input.
            String result = "NOK";
            JSONObject json = new JSONObject(jsonstr);
            String status = json.getString("status");
            if ("ok".equals(status)) {
                // params[0] must be the HashMap of load parameters, since the list is stored under
                // that map's module_key value. For example, a reply with two data items stores a
                // two-element list and returns OK.
                HashMap<String, String> args = (HashMap<String, String>) params[0];
                List<LabelBean> data = onParseBean(json);
                LabelLoader.this.mDatas.put(args.get(getMainKey()), data);
                result = "OK";
                Log.i("ccc", "parse  "+args.get(getMainKey())+"   "+data);
            } else {
                result = json.getString("message");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    public List<LabelBean> get(String team_id) {
       return getData(team_id);
    }


    @Override
    public void release() {
        super.release();
        mTeamInfoLoader=null;
    }

    @Override
    public String getMainKey() {
        return "module_key";
    }
}
