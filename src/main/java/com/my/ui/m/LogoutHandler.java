/*
 * On a logout message, parses the JSON content and opens AccountErrorActivity in a new task,
 * passing the "title", "msg" and "desc" strings as extras. If parsing fails or any of the three
 * fields is missing, the exception is printed and no activity starts.
 */
package com.my.ui.m;

import android.content.Context;
import android.content.Intent;

import com.norvetra.coupon.activity.AccountErrorActivity;
import com.lf.app.App;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutHandler implements MyMsgHandler.MsgListener {

    public final static String DO_WHAT = "logout";

    private Context mContext = null;

    public LogoutHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onMsg(MsgBean msgBean) {
        try {
            JSONObject j = new JSONObject(msgBean.getContent());

            Intent it = new Intent(App.mContext, AccountErrorActivity.class);
            // NEW_TASK is required because the activity is started from a context that need not be
            // an activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            it.putExtra("title", j.getString("title"));
            it.putExtra("msg", j.getString("msg"));
            it.putExtra("desc", j.getString("desc"));

            mContext.startActivity(it);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
