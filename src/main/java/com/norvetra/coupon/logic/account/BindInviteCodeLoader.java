/*
 * Singleton loader that binds an invite code for the current user. The caller first passes a
 * LoadParam through addLoadParam; its POST parameters, including "code", are added to the task
 * from AccountTaskUrl.bindInviteCodeTask. onParse checks the status field and hands the data
 * object to onParseBean, which stores the code on UserManager's user, keeps friend_money for
 * getMoney, sends the BIND_INVITECODE_SUCCESS broadcast and records a statistics event.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;
import android.content.Intent;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.Result;
import com.lf.tools.datacollect.DataCollect;
import com.my.m.user.User;
import com.my.m.user.UserManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindInviteCodeLoader extends BeanNetLoader {
    private static BindInviteCodeLoader mBindInviteCodeLoader;
    private LoadParam mLoadParam;
    private Context mContext;
    private double money;

    private BindInviteCodeLoader(Context context, User bean) {
        super(context, bean);
        mContext = context;
    }

    /**
     * The bean is taken only from the first call; later calls return the existing loader
     * unchanged.
     */
    public static BindInviteCodeLoader getInstance(Context context, User bean) {
        if (mBindInviteCodeLoader == null) {
            mBindInviteCodeLoader = new BindInviteCodeLoader(context, bean);
        }
        return mBindInviteCodeLoader;
    }


    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask downloadCheckTask = AccountTaskUrl.bindInviteCodeTask(mContext);
        // With no LoadParam set, the request carries only the parameters from bindInviteCodeTask.
        if(mLoadParam!=null){
            for(Map.Entry<String,String> item: mLoadParam.getPostParams().entrySet()){
                downloadCheckTask.addPostParams(item.getKey(),item.getValue());
            }
        }
        return downloadCheckTask;
    }

    public void addLoadParam(LoadParam loadParam){
        mLoadParam = loadParam;
    }

    @Override
    protected Result<Object> onParse(String responseJson) {
        Result result = new Result();
        // An empty list is set as the bean first, so failed results still carry a non-null mBean.
        result.mBean = new ArrayList();
        try {
            JSONObject json = new JSONObject(responseJson);
            // status "ok" leads to parsing data; any other status copies the server message; any
            // exception, such as a missing key, marks failure with the exception text.
            if ("ok".equals(json.getString("status"))) {
                // getString throws when the data key is missing, which lands in the catch below.
                if (json.getString("data") != null) {
                    result.mBean = onParseBean(json.getJSONObject("data"));
                    result.mIsSuccess = true;
                } else {
                    result.mIsSuccess = false;
                }
            } else {
                result.mIsSuccess = false;
                result.mMessage = json.getString("message");
            }
        } catch (Exception e) {
            result.mIsSuccess = false;
            result.mMessage = e.toString();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * friend_money from the last successful bind; 0.0 until one succeeds.
     */
    public double getMoney() {
        return money;
    }

    @Override
    public Object onParseBean(JSONObject json) {
        User user = ((User) get());
        try {
            // Needs mLoadParam set with a "code" POST parameter; the code goes onto UserManager's
            // user, not onto the bean returned here.
            String inviteCode = mLoadParam.getPostParams().get("code");
            UserManager.getInstance().getUser().setFriend_code(inviteCode);
            // If friend_money is missing the friend code is already updated, but the broadcast and
            // statistics event below are skipped.
            money = json.getDouble("friend_money");
            // Sent after money is stored, so receivers calling getMoney see the new amount.
            mContext.sendBroadcast(new Intent(AccountBroadcastConstants.BIND_INVITECODE_SUCCESS));
            // 统计 绑定邀请码成功次数
            DataCollect.getInstance(mContext).
                    addEvent(mContext, App.string("statistics_agent_success"), "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
