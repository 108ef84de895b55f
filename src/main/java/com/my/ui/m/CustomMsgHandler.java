/*
 * Turns a custom message into a notification. The title and body come from the optional "title"
 * and "msg" JSON fields, with fixed defaults when either is missing. The tap target is built from
 * the required "intent" field by CustomMsgChatRow.createIntent. A JSON error or a missing "intent"
 * is caught and printed, and then nothing is posted.
 */
package com.my.ui.m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvetra.chat.view.CustomMsgChatRow;
import com.norvetra.tool.NotificationTool;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;

import org.json.JSONObject;

public class CustomMsgHandler implements MyMsgHandler.MsgListener {
    public final static String DO_WHAT="custom_msg";
    private Context mContext;
    public CustomMsgHandler(Context context){
        mContext=context;
    }

    @Override
    public void onMsg(MsgBean bean) {
        try {
            JSONObject jb=new JSONObject(bean.getContent());
            String msg="点击查看";
            String title="您有一条新消息";
            if(jb.has("msg")){
                msg=jb.getString("msg");
            }
            if(jb.has("title")){
                title=jb.getString("title");
            }
            Intent allIntent= CustomMsgChatRow.createIntent(jb.getString("intent"));
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            // setFlags overwrites whatever flags createIntent set.
            if(!(mContext instanceof Activity)){
                allIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A component with a null or empty package gets this app's package while keeping its
            // class name, so a message naming only a class still opens the right screen.
            if(allIntent.getComponent()!=null&&(allIntent.getComponent().getPackageName()==null||"".equals(allIntent.getComponent().getPackageName()))&&allIntent.getComponent().getClassName()!=null){
                allIntent.setClassName(mContext, allIntent.getComponent().getClassName());
            }
            NotificationTool.notify(mContext, title, msg, "msg", allIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
