/*
 * Reloads a user's profile from userGet.json by user id or phone number and stores the result in
 * UserManager.
 */
package com.my.m.user;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class RefreshUserInfoLoader extends NetLoader {
	private HashMap<String, User> mUserInfos;

	public RefreshUserInfoLoader(Context context) {
		super(context);
	}

	/**
	 * Each lookup sends exactly one key, user_id or phone; calling both methods builds two
	 * separate requests.
	 */
	public void id(String id) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", id);
		loadWithParams(new HashMap<String, String>(), params);
	}

	public void phone(String phone) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		loadWithParams(new HashMap<String, String>(), params);
	}



	/**
	 * Returns "OK" after replacing the cached user, the server message on any other status, or the
	 * exception text if the JSON cannot be read.
	 */
	@Override
	public String parse(String json, Object... params) {
		try {
			JSONObject jobj = new JSONObject(json);
			String status = jobj.getString("status");
			if ("ok".equals(status)) {

				JSONObject data = jobj.getJSONObject("data");

                User userInfo = new Gson().fromJson(data.toString(),User.class);
                UserManager.getInstance(getContext()).setUser(userInfo);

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
	 * appKey is read through App.string and the cookie path from App.mContext rather than
	 * getContext(). Parameters are added with addParams and addUniversalParam instead of the POST
	 * variants used by the bind loaders.
	 */
	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = Consts.getHost(getContext()) + "/userGet.json";
		task.addParams("appKey", App.string("app_key"));
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;
		LoadUtils.addUniversalParam(getContext(), task);
		return task;
	}
}
