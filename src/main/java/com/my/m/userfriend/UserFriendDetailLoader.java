/*
 * Fetches the user's friend summary from the app host's userFriend.json endpoint and keeps it in
 * one shared instance. initDownloadTask builds the request, the NetLoader base runs it and passes
 * the body to parse, and parse fills the income, count and code fields that the getters read.
 * release clears those fields and drops the singleton.
 */
package com.my.m.userfriend;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import java.io.File;

import org.json.JSONObject;

public class UserFriendDetailLoader extends NetLoader {

    private static UserFriendDetailLoader mInstance;

    /**
     * Creates the loader on first use, bound to the application context. After release sets
     * mInstance to null, the next call builds a new loader with empty fields.
     */
    public static UserFriendDetailLoader getInstance(){
        if(mInstance==null){
            mInstance = new UserFriendDetailLoader(App.mContext);
        }
        return mInstance;
    }

    public UserFriendDetailLoader(Context context) {
        super(context);
    }

    private String mCode;
    private String mFriendCode;
    private int mFriendIncome;
    private int mFriendNum;

    @Override
    public String parse(String response, Object... objects){
        try {
            JSONObject jobb = new JSONObject(response);
            if ("ok".equals(jobb.getString("status"))) {
                JSONObject data = jobb.getJSONObject("data");
                mFriendIncome = data.getInt("friend_money");
                mFriendNum = data.getInt("friend_num");
                mFriendCode = data.getString("friend_code");
                mCode = data.getString("code");
                return "OK";
            } else {
                return jobb.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask cTask = new DownloadCheckTask();
        cTask.mIsSimple = true;
        cTask.mUrl = App.mContext.getString(R.string.app_absolute_host)+"/userFriend.json";
        LoadUtils.addUniversalParam(App.mContext, cTask);
        cTask.addParams("appKey", App.mContext.getString(R.string.app_key));
        cTask.addParams("method", "get");
        // The cookie file is kept in the app's private files directory, so it persists between
        // requests made by this loader.
        cTask.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        cTask.cookieStatus = 2;
        return cTask;
    }

    public String getCode(){
        return mCode;
    }

    public String getFriendCode(){
        return mFriendCode;
    }

    public int getFriendIncome(){
        return mFriendIncome;
    }

    public int getFriendNum(){
        return mFriendNum;
    }

    @Override
    public void release() {
        super.release();
        mCode = null;
        mFriendCode = null;
        mFriendIncome=0;
        mFriendNum=0;
        mInstance = null;
    }
}
