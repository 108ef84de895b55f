/*
 * Builds the store-name request: shopNameGet.json on LocalConsts.HOST, with codeVersion 1, the app
 * key and the universal parameters. It uses the cookie file in the app's files directory with
 * cookieStatus 2.
 */
package com.norvetra.coupon.logic.goods.store;

import android.content.Context;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;

import java.io.File;

public class StoreTaskUrl
{
  public static DownloadCheckTask getStoreTask(Context context)
  {
    DownloadCheckTask task = new DownloadCheckTask();
    task.mIsSimple = true;
    task.mUrl = (LocalConsts.HOST + "/taobao/shopNameGet.json");
    task.addParams("codeVersion", "1");
    task.addParams("appKey", App.string("app_key"));
    LoadUtils.addUniversalParam(context, task);
    task.cookiePath = (App.mContext.getFilesDir() + File.separator + "cookie");
    task.cookieStatus = 2;
    return task;
  }
}
