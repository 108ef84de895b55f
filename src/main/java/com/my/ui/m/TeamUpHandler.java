/*
 * On an upgrade message, only when user_grade is 0 or 2, opens TeamUpActivity in a new task with
 * the title, msg, raise_ratio and grade as extras, then refreshes the shared TeamInfoLoader. Other
 * grades are ignored, and a JSON error is printed without starting anything.
 */
package com.my.ui.m;

import android.content.Context;
import android.content.Intent;

import com.norvetra.coupon.activity.TeamUpActivity;
import com.lf.app.App;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamUpHandler implements MyMsgHandler.MsgListener {

    public final static String DO_WHAT = "user_upgrade";

    private Context mContext = null;

    public TeamUpHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onMsg(MsgBean msgBean) {
        try {
            JSONObject j = new JSONObject(msgBean.getContent());
            // A missing user_grade throws here and is caught below, so nothing opens.
            if(j.getInt("user_grade")==0||j.getInt("user_grade")==2) {

                Intent it = new Intent(App.mContext, TeamUpActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                it.putExtra("title", j.getString("title"));
                it.putExtra("msg", j.getString("msg"));
                it.putExtra("raise_ratio", j.getString("raise_ratio"));
                it.putExtra("user_grade", j.getInt("user_grade"));

                mContext.startActivity(it);
                // The refresh runs only after every extra was read; if any getString above throws,
                // neither the activity nor the refresh happens.
                TeamInfoLoader.getInstance(mContext).refresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
