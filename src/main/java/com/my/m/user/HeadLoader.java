/*
 * Downloads a list of avatar image URLs from getIcon.json and hands out a random one on request.
 * parse appends each string in the data array to mHeads, and randomHead draws from that list, so
 * randomHead returns null until a load has succeeded.
 */
package com.my.m.user;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.my.m.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取头像
 */
public class HeadLoader extends NetLoader {
    /**
     * Grows with each successful parse and is never cleared here. A second load appends the same
     * URLs again, which raises their odds in randomHead.
     */
    ArrayList<String> mHeads = new ArrayList<>();

    public HeadLoader(Context context) {
        super(context);
        NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.Time_Day);
        refreshTime.setTimeValue(5);
        setRefreshTime(refreshTime);
    }

    /**
     * method=select 时，data 为头像图片的url集合
     */
    @Override
    public String parse(String json, Object... params) {
        try {
            JSONObject jobj = new JSONObject(json);
            String status = jobj.getString("status");
            if ("ok".equals(status)) {
                JSONArray jarr = jobj.getJSONArray("data");
                for (int i = 0; i < jarr.length(); i++) {
                    String head = jarr.getString(i);
                    mHeads.add(head);
                }
                return "OK";
            } else {
                return jobj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    /**
     * Unlike the user loaders, the host comes from a string resource, parameters go through
     * addUniversalParam and addParams, and no cookie file is set.
     */
    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = getContext().getString(R.string.app_absolute_host) + "/getIcon.json";
        LoadUtils.addUniversalParam(getContext(), task);
        task.addParams("method", "select");
        return task;
    }

    /**
     * nextInt(size) yields 0 to size-1, so three URLs give index 0, 1 or 2 with equal chance. The
     * empty check avoids nextInt(0), which throws.
     */
    public String randomHead() {
        if (mHeads.isEmpty()) return null;
        Random random = new Random();
        int i = random.nextInt(mHeads.size());
        return mHeads.get(i);
    }

}
