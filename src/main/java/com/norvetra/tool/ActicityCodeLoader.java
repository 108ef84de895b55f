/*
 * Singleton network loader that sends a code to the activity-apply endpoint and keeps the url and
 * the optional link from the reply. loadCodeUrl clears both results, URL-decodes the code and
 * starts the request. parse fills the fields, and callers read them through getCodeUrl and
 * getCodeLink once loading is done.
 */
package com.norvetra.tool;

import android.content.Context;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.my.app.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class ActicityCodeLoader extends NetLoader {
	private String codeUrl;
	private String codelink;
	private static ActicityCodeLoader mCodeLoader;

	public static ActicityCodeLoader getInstance(Context context) {
		if (mCodeLoader == null)
			mCodeLoader = new ActicityCodeLoader(context);
		return mCodeLoader;
	}

	private ActicityCodeLoader(Context context) {
		super(context);
		NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.None);
		bean.setContext(context.getApplicationContext());
		setRefreshTime(bean);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask t = new DownloadCheckTask();
		t.mIsSimple = true;
		t.mUrl = App.string("entry_host") + "/entrance/activityApplyCode.json";
		t.addParams("appKey", App.mContext.getString(R.string.app_key));
		LoadUtils.addUniversalParam(App.mContext, t);
		// The cookie path points at a file named cookie in the app's files directory.
		t.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		t.cookieStatus = 2;
		return t;
	}

	@Override
	public String parse(String str, Object... obj) {
		try {
			final JSONObject josnObject = new JSONObject(str);
			// getString throws if data is missing; parse then returns null and leaves both fields
			// unchanged.
			String data = josnObject.getString("data");
			if (!TextUtils.isEmpty(data)) {
				JSONObject obj1 = new JSONObject(data);
				codeUrl = obj1.getString("url");
				// link is optional; when it is absent, codelink keeps its previous value.
				if (obj1.has("link")) {
					codelink = obj1.getString("link");
				}
			} else {
				codeUrl = null;
				codelink = null;
			}
			// Any non-null return marks the reply as parsed. An empty data field still returns
			// "OK", with both fields null.
			return "OK";
		} catch (Exception e) {
		}
		return null;
	}

	public void loadCodeUrl(String str) {
		try {
			codeUrl = null;
			codelink = null;
			HashMap<String, String> map = new HashMap<>();
			// URLDecoder turns "%20" and "+" into spaces. A decoding error is swallowed, and no
			// request is sent.
			map.put("code", URLDecoder.decode(str, "utf-8"));
			loadWithParams(map);
		} catch (Exception e) {

		}
	}

	public String getCodeUrl() {
		return codeUrl;
	}

	public String getCodeLink() {
		return codelink;
	}
}
