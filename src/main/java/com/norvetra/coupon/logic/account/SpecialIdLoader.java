/*
 * Fetches the user's special_id and relation_id from the server and writes them onto the current
 * user held by UserManager. initDownloadTask builds the request with the app key, the shared
 * universal parameters and a cookie file in the app's files directory. parse reads the reply and
 * returns "OK" on success or null on any failure.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;
import android.text.TextUtils;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.my.m.user.UserManager;

import java.io.File;

import org.json.JSONObject;

public class SpecialIdLoader extends NetLoader {

	private static SpecialIdLoader mSpecialIdLoader;
	private Context mContext;

	/**
	 * A lazily created singleton: only the first caller's context is used, and calls from several
	 * threads at once may each build an instance.
	 */
	public static SpecialIdLoader getInstance(Context context) {
		if (mSpecialIdLoader == null) {
			mSpecialIdLoader = new SpecialIdLoader(context);
		}
		return mSpecialIdLoader;
	}

	private SpecialIdLoader(Context context) {
		super(context);
		mContext = context.getApplicationContext();
		NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.None);
		refreshTime.setContext(mContext);
		setRefreshTime(refreshTime);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/taobao/pdum/get";
		task.addParams("appKey", App.string("app_key"));
		LoadUtils.addUniversalParam(mContext, task);
		// The same cookie file path is used by UserAuthorityLoader.
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;
		return task;
	}

	@Override
	public String parse(String data, Object... params) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// The "data" member is read as a string and parsed a second time, so the server must
			// send it as JSON text, not as a nested object.
			String dataStr = jsonObject.getString("data");
			JSONObject json = new JSONObject(dataStr);
			// getString throws if the key is missing, and the catch then returns null. A reply
			// without special_id therefore never reaches the relation_id step, while an empty
			// value is skipped without failing.
			String special_id = json.getString("special_id");
			if (!TextUtils.isEmpty(special_id)) {
				UserManager.getInstance(mContext).getUser().setSpecial_id(special_id);
			}

			String relation_id = json.getString("relation_id");
			if (!TextUtils.isEmpty(relation_id)) {
				UserManager.getInstance(mContext).getUser().setRelation_id(relation_id);
			}

			return "OK";
		} catch (Exception e) {
			return null;
		}
	}
}
