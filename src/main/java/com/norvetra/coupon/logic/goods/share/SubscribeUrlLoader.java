/*
 * Fetches one subscription QR-code URL from the app host through a single shared NetLoader. The
 * constructor sets the refresh policy to None. initDownloadTask builds the request, and parse
 * stores the "url" field from the response. getUrl returns that stored value until the next parse
 * replaces it.
 */
package com.norvetra.coupon.logic.goods.share;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeUrlLoader
  extends NetLoader
{
  /**
   * Single shared instance, created lazily by getInstance and never reset in this class.
   */
  private static SubscribeUrlLoader mShortUrlLoader;
  private Context mContext;
  private String url;

  private SubscribeUrlLoader(Context context)
  {
    super(context);
    this.mContext = context;
    NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.None);
    bean.setContext(context.getApplicationContext());
    setRefreshTime(bean);
  }

  public static SubscribeUrlLoader getInstance(Context context)
  {
    if (mShortUrlLoader == null)
      mShortUrlLoader = new SubscribeUrlLoader(context);
    return mShortUrlLoader;
  }

  public DownloadCheckTask initDownloadTask()
  {
    DownloadCheckTask task = new DownloadCheckTask();
    task.mIsSimple = true;
    // The host comes from the "app_host" string resource rather than LocalConsts.HOST.
    task.mUrl = (App.string("app_host") + "/projectadmin/subscribeQrCode.json");
    task.cookiePath = (App.mContext.getFilesDir() + File.separator + "cookie");
    task.cookieStatus = 2;
    LoadUtils.addUniversalParam(this.mContext, task);
    return task;
  }

  public String parse(String json, Object... args)
  {
    String result = "";
    try
    {
      JSONObject root = new JSONObject(json);
      // "data" may be an object or an array; for an array, only its first element is read.
      Object data = root.get("data");
      JSONObject item = null;
      if (data instanceof JSONObject)
        item = (JSONObject)data;
      else if (data instanceof JSONArray)
        item = (JSONObject)((JSONArray)data).get(0);
      // The url is stored before the status is checked, so a response with a non-ok status still
      // updates getUrl while parse returns "".
      this.url = item.getString("url");
      if ("ok".equals(root.getString("status")))
        result = "OK";
    }
    catch (Exception e)
    {
      // a malformed response leaves the result empty
    }
    // Returns "OK" only when status is "ok"; any other status or a parse failure gives "".
    return result;
  }

  public String getUrl()
  {
    return this.url;
  }
}
