/*
 * Builds a simple download task whose URL is the app's "update_url" string, with no parameters or
 * cookie settings added.
 */
package com.norvetra.coupon.logic.update;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;

public class UpdateTaskUrl {

	public static DownloadCheckTask getCheckUpdateTask (Context mContext){
		DownloadCheckTask mUpdateTask = new DownloadCheckTask();

		mUpdateTask.mIsSimple = true;
		mUpdateTask.mUrl = App.string("update_url");
		
		return mUpdateTask;
		
	}
	
}
