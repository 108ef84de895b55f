/*
 * Looks up another user's profile by invitation code through userGetByCode.json and keeps each
 * result in a map keyed by that code. Completion is reported to the listener given at
 * construction. code sends the request, parse stores the User under the code read back from
 * params[0], and getUserInfo reads it out afterwards. Nothing is written to UserManager.
 */
package com.my.m.user;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 根据好友的邀请码，获取个人信息
 */
public class UserInfoByCodeCallbackLoader extends NetCallbackLoader {
	/**
	 * Created lazily on the first add, so getUserInfo returns null both before any success and for
	 * an unknown code.
	 */
	private HashMap<String, User> mUserInfos;
	private BaseCallBackLoader.LoaderListener mLoaderListener;

	public UserInfoByCodeCallbackLoader(Context context, BaseCallBackLoader.LoaderListener listener) {
		super(context);
		this.mLoaderListener = listener;
	}

	@Override
	public BaseCallBackLoader.LoaderListener getLoaderListener() {
		return mLoaderListener;
	}

	public void code(String code) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("code", code);
		loadWithParams(new HashMap<String, String>(), params);
	}

	@Override
	public String parse(String json, Object... params) {
		try {
			JSONObject jobj = new JSONObject(json);
			String status = jobj.getString("status");
			if ("ok".equals(status)) {

				JSONObject data= jobj.getJSONObject("data");
                User user = new Gson().fromJson(data.toString(),User.class);
                // The code is read from the first extra argument, which must be a HashMap holding
                // code. If that argument is absent or of another type, the exception is swallowed
                // and the user is not stored, yet "OK" is still returned.
                try {
					String id = (String) ((HashMap)params[0]).get("code");
					addUserInfo(id, user);
				} catch (Exception e) {
				}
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
	 * appKey comes via App.string and the cookie file via App.mContext, with parameters added
	 * through addParams and addUniversalParam and cookieStatus 2.
	 */
	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = Consts.getHost(getContext()) + "/userGetByCode.json";
		task.addParams("appKey", App.string("app_key"));
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;
		LoadUtils.addUniversalParam(getContext(), task);
		return task;
	}

	public User getUserInfo(String id) {
		if (mUserInfos == null) return null;
		return mUserInfos.get(id);
	}

	/**
	 * A repeated code overwrites the earlier User stored under it.
	 */
	protected void addUserInfo(String id, User userInfo) {
		if (mUserInfos == null) mUserInfos = new HashMap<>();
		mUserInfos.put(id, userInfo);
	}
}
