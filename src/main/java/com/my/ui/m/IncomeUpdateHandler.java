/*
 * Turns an income message into a system notification. onMsg parses the message content as JSON and
 * asks the shared IncomeLoader to refresh. It then posts a notification whose title is the "info"
 * field and whose text is the "money" field, scaled to hundredths and passed through IncomeUtils
 * with the income unit appended; tapping it opens IncomeListActivity. A JSONException is printed
 * and ends the call, so nothing after the failing step runs.
 */
package com.my.ui.m;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norvetra.coupon.logic.money.IncomeLoader;
import com.lf.app.App;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.my.app.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeUpdateHandler implements MyMsgHandler.MsgListener {

    public final static String DO_WHAT = "income_msg";

    private Context mContext = null;

    public IncomeUpdateHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onMsg(MsgBean msgBean) {

        try {
            // Parsing comes first, so malformed content throws before the refresh and no refresh
            // happens for that message.
            JSONObject j = new JSONObject(msgBean.getContent());

            // The refresh uses the application-wide App.mContext rather than the context given to
            // this handler.
            IncomeLoader.getInstance(App.mContext).refreshResource();

            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent it = new Intent(mContext, com.zc.coupon.IncomeListActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every income notification share one
            // PendingIntent; FLAG_IMMUTABLE is added only on API 23 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, it, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

            // Android 8.0 and later need a channel, so this branch builds against a channel whose
            // id is the package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android 8.0通知;
                Notification.Builder builder = new Notification.Builder(mContext, mContext.getPackageName());
                // money is multiplied by 100 and rounded to an int before formatting, e.g. 2.5
                // becomes 250.
                builder.setContentTitle(j.getString("info"))
                        .setContentText(IncomeUtils.toIncomeUnit((int) Math.round(j.getDouble("money") * 100)) + mContext.getString(R.string.income_unit))
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setSmallIcon(R.drawable.ic_launcher);
               // The channel id matches the builder's channel id above; re-creating a channel with
               // an existing id on every message does not add a second channel.
               NotificationChannel mChannel = new NotificationChannel(mContext.getPackageName(), "收益消息", NotificationManager.IMPORTANCE_DEFAULT);
               manager.createNotificationChannel(mChannel);
                builder.setContentIntent(pendingIntent);
                // A random id posts each message as a separate notification instead of replacing
                // the last one; only a chance collision would replace one.
                int id = new Random().nextInt();
                manager.notify(id, builder.build());
            } else {
                // Reached only below API 26, where no channel is needed.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                builder.setContentTitle(j.getString("info"))
                        .setContentText(IncomeUtils.toIncomeUnit((int) Math.round(j.getDouble("money") * 100)) + mContext.getString(R.string.income_unit))
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setSmallIcon(R.drawable.ic_launcher);
                builder.setContentIntent(pendingIntent);
                int id = new Random().nextInt();
                manager.notify(id, builder.build());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
