/*
 * Fetches a user from the absolute host and maps the response's data object to a User with Gson.
 * When status is ok, parse returns OK and keeps the user for getUser. Otherwise it returns the
 * server message or the exception text.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.user.User;

import org.json.JSONObject;

public class LoginOtherUserLoader extends NetLoader {

	/**
	 * Null until a successful parse; each later success replaces it.
	 */
	private User mUser;

	public LoginOtherUserLoader(Context context) {
		super(context);
	}

	@Override
	public String parse(String item, Object... parameters) {
		try {
			JSONObject object = new JSONObject(item);
			if ("ok".equals(object.getString("status"))) {
				JSONObject data = object.getJSONObject("data");
				mUser = new Gson().fromJson(data.toString(), User.class);
				return "OK";
			}else {
				return object.getString("message");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return e.toString();
		}
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl =App.string("app_absolute_host")+"/user/userServerGetByUserId";
		task.addPostParams("appKey", App.string("app_key"));
		return task;
	}


	public User getUser() {
		return mUser;
	}
	
}
