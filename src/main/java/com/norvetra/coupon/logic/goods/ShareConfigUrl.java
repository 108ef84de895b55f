/*
 * Builds a new simple download task for the share configuration JSON under LocalConsts.HOST; each
 * call returns its own task.
 */
package com.norvetra.coupon.logic.goods;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.controler.tools.download.DownloadCheckTask;

/**
 * 分享配置 - 请求链接
 */
public class ShareConfigUrl {

	public static DownloadCheckTask getShareConfigTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/AppConfig/taobao/shareUrl.json";
		return task;
	}
}
