/*
 * Loads the verification task from AccountTaskUrl; parse returns "OK" for any reply body.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

public class VerifyGetLoader extends NetLoader {

	private Context mContext;
	
	public VerifyGetLoader(Context context) {
		super(context);
		mContext = context.getApplicationContext();
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		return AccountTaskUrl.getVerifyTask(mContext);
	}

	@Override
	public String parse(String data, Object... params) {
		return "OK";
	}

}
