/*
 * Posts a notification that opens an activity when tapped. The overloads that take an activity
 * class name resolve it by reflection and fall back to MainActivity; one of them also copies
 * extras into the intent. All overloads end in the one taking an Intent. That overload wraps the
 * intent in a PendingIntent and posts through a channel on API 26 and later, or through
 * NotificationCompat before that. Any exception there is swallowed, so a failure posts nothing and
 * reports nothing.
 */
package com.norvetra.tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.my.app.R;
import com.zc.coupon.MainActivity;

import java.util.Map;
import java.util.Random;
import java.util.Set;

public class NotificationTool {
	/**
	 * Uses the launcher icon as the small icon.
	 */
	public static void notify(Context context,String title,String content,CharSequence name,String actName){
		notify(context,title,content,name, R.drawable.ic_launcher,actName);
	}

	public static void notify(Context context,String title,String content,CharSequence name,Intent intent){
		notify(context,title,content,name, R.drawable.ic_launcher,intent);
	}
	public static  void notify(Context context,String title,String content,CharSequence name,int smallIcon,String actName) {
		Class cls;
		// A null or unknown class name falls back to MainActivity, because any exception from
		// Class.forName is caught.
		try {
			cls  = Class.forName(actName);
		} catch (Exception e) {
			cls = MainActivity.class;
		}
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notify(context, title, content, name, smallIcon, intent);
	}

	public static  void notify(Context context,String title,String content,CharSequence name,String actName, Map<String,String> jump) {
		Class cls;
		try {
			cls  = Class.forName(actName);
		} catch (Exception e) {
			cls = MainActivity.class;
		}
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			// Entries with null values are skipped. Exceptions while copying extras are ignored,
			// and the notification is still posted.
			if (jump != null && jump.size() > 0) {
				Set<Map.Entry<String, String>> enDec = jump.entrySet();
				for (Map.Entry<String, String> me : enDec) {
					String key = me.getKey();
					Object value = me.getValue();
					if (value instanceof String) {
						intent.putExtra(key, (String) value);
					} else if (value instanceof Integer) {
						intent.putExtra(key, ((Integer) value).intValue());
					} else if (value instanceof Double) {
						intent.putExtra(key, ((Double) value).doubleValue());
					} else if (value instanceof Boolean) {
						intent.putExtra(key, (Boolean) value);
					}
				}
			}
		}catch (Exception e){

		}
		notify(context, title, content, name, R.drawable.ic_launcher, intent);
	}

	public static  void notify(Context context,String title,String content,CharSequence name,int smallIcon,Intent intent){
		try {
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Request code 0 with FLAG_UPDATE_CURRENT means that intents differing only in extras
			// share one PendingIntent, whose extras become those of the latest call.
			// FLAG_IMMUTABLE is added from API 23.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Notification.Builder mBuilder = new Notification.Builder(context, context.getPackageName());
				mBuilder.setContentTitle(title)//设置通知栏标题
						.setContentText(content)
						.setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
						.setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
						.setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
						.setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
						.setSmallIcon(smallIcon);
				// The channel id is the package name, and its user-visible name is the name
				// argument. Creating a channel that already exists does not make a second one.
				NotificationChannel mChannel = new NotificationChannel(context.getPackageName(), name, NotificationManager.IMPORTANCE_DEFAULT);
				mNotificationManager.createNotificationChannel(mChannel);
				mBuilder.setContentIntent(contentIntent);
				// A random id keeps earlier notifications instead of replacing them.
				mNotificationManager.notify(new Random().nextInt(), mBuilder.build());
			} else {
				// Below API 26 no channel is used, and the name argument is ignored.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
				mBuilder.setContentTitle(title)//设置通知栏标题
						.setContentText(content)
						.setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
						.setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
						.setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
						.setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
						.setSmallIcon(smallIcon);
				mBuilder.setContentIntent(contentIntent);
				mNotificationManager.notify(new Random().nextInt(), mBuilder.build());
			}
		}catch (Exception e){

		}
	}
}
