/*
 * Network loader that sends user-action parameters to the statistics URL and ignores the reply.
 */
package com.norvetra.daguan;

import android.content.Context;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.DeviceData;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

public class UploadUserActionLoad extends NetLoader {

	public UploadUserActionLoad(Context context) {
		super(context);
	}
	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask t = new DownloadCheckTask();
		t.mIsSimple = true;
		t.mUrl = LocalConsts.HOST + "/statistics/userActionRecord.json";
		// Every request gets these fixed parameters: the time in milliseconds, the code version,
		// the app key, the device id and the package name.
		t.addParams("time", System.currentTimeMillis() + "");
		t.addParams("codeVersion", "1");
		t.addParams("appKey", App.string("app_key"));
		t.addParams("imei", DeviceData.getDid(getContext()));
		t.addParams("package_name", getContext().getPackageName());
		String umengChannal = SoftwareData.getMetaData("UMENG_CHANNEL",
				getContext());
		// The market parameter is sent only when the UMENG_CHANNEL meta-data is present and
		// non-empty.
		if (umengChannal != null && !"".equals(umengChannal)) {
			t.addParams("market", umengChannal);
		}
		return t;
	}
	@Override
	public String parse(String str, Object... obj) {
		// Returns null without reading the response text.
		return null;
	}
}
