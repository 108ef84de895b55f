/*
 * Builds two income requests against LocalConsts.HOST: one for the detail list and one for the
 * money summary. Both send codeVersion 1, the app key and the universal parameters, and use the
 * cookie file in the files directory with cookieStatus 2. Only the summary also sends user_id.
 */
package com.norvetra.coupon.logic.money;

import android.content.Context;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;

import java.io.File;

public class IncomeTaskCenter
{
  /**
   * Both URLs are fixed at class initialisation from the value of LocalConsts.HOST at that moment.
   */
  private static final String INCOME_DETAIL_URL = LocalConsts.HOST + "/taobao/shopIncomeGet.json";
  private static final String INCOME_URL = LocalConsts.HOST + "/taobao/shopIncomeMoneyGet.json";

  public static DownloadCheckTask getIncomeDetailTask(Context context)
  {
    DownloadCheckTask task = new DownloadCheckTask();
    task.mIsSimple = true;
    task.mUrl = INCOME_DETAIL_URL;
    task.addParams("codeVersion", "1");
    task.addParams("appKey", App.string("app_key"));
    LoadUtils.addUniversalParam(context, task);
    task.cookiePath = (App.mContext.getFilesDir() + File.separator + "cookie");
    task.cookieStatus = 2;
    return task;
  }

  public static DownloadCheckTask getIncomeTask(Context context, String userId)
  {
    DownloadCheckTask task = new DownloadCheckTask();
    task.mIsSimple = true;
    task.mUrl = INCOME_URL;
    // userId is passed in from IncomeLoader, which gets it through setUserId.
    task.addParams("user_id", userId);
    task.addParams("codeVersion", "1");
    task.addParams("appKey", App.string("app_key"));
    LoadUtils.addUniversalParam(context, task);
    task.cookiePath = (App.mContext.getFilesDir() + File.separator + "cookie");
    task.cookieStatus = 2;
    return task;
  }
}
