/*
 * Turns an incoming message into a system notification. onMsg parses the message body as JSON and
 * takes an optional "text" field for the notification body. A required "intent" field is turned by
 * ActicityChatRow.createIntent into the Intent that opens when the notification is tapped. Any
 * parse or lookup failure is caught and printed, and no notification is posted for that message.
 */
package com.my.ui.m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvetra.chat.view.ActicityChatRow;
import com.norvetra.tool.NotificationTool;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;

import org.json.JSONObject;

public class ActivityMsgHandler implements MyMsgHandler.MsgListener {
    public final static String DO_WHAT="activity";
    private Context mContext;
    public ActivityMsgHandler(Context context){
        mContext=context;
    }

    @Override
    public void onMsg(MsgBean bean) {
        try {
            JSONObject jb=new JSONObject(bean.getContent());
            String info="点击查看";
            if(jb.has("text")){
                info=jb.getString("text");
            }
            Intent allIntent= ActicityChatRow.createIntent(jb.getString("intent"));
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. Note that setFlags replaces any flags the parsed intent
            // already carried.
            if(!(mContext instanceof Activity)){
                allIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A component whose package name is null or empty is rebound to this app's package, so
            // a message that names only a class still resolves. For example, ("", "a.b.Main")
            // becomes (package of mContext, "a.b.Main").
            if(allIntent.getComponent()!=null&&(allIntent.getComponent().getPackageName()==null||"".equals(allIntent.getComponent().getPackageName()))&&allIntent.getComponent().getClassName()!=null){
                allIntent.setClassName(mContext, allIntent.getComponent().getClassName());
            }
            NotificationTool.notify(mContext, "您有一条新消息", info, "msg", allIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
