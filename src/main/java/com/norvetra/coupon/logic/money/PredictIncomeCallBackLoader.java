/*
 * Fetches effective income for today, seven days, thirty days and all time from the app host, and
 * keeps the four values in fields for the getters. It is not a singleton: each instance takes a
 * LoaderListener, which it stores and returns through getLoaderListener. parse returns "OK" for
 * status "ok", the server message otherwise, or the exception text on failure.
 */
package com.norvetra.coupon.logic.money;

import android.content.Context;

import com.norvetra.coupon.logic.data.AppPath;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class PredictIncomeCallBackLoader extends NetCallbackLoader
{
  private double mAllIncome;
  private Context mContext;
  private BaseCallBackLoader.LoaderListener mLoaderListener;
  private String mobileUrl;
  private double mSevendayIncome;
  private double mThirtydayIncome;
  private double mTodayIncome;

  public PredictIncomeCallBackLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener)
  {
    super(context);
    this.mLoaderListener = loaderListener;
    // Keeps the caller's context as given, for the cookie path and the universal parameters.
    this.mContext = context;
    NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.None);
    bean.setContext(context.getApplicationContext());
    setRefreshTime(bean);
  }

  /**
   * Value from the last parse that reached this field; 0.0 before any.
   */
  public double getmAllIncome()
  {
    return this.mAllIncome;
  }

  public BaseCallBackLoader.LoaderListener getLoaderListener()
  {
    return this.mLoaderListener;
  }

  public double getmSevendayIncome()
  {
    return this.mSevendayIncome;
  }

  public double getmThirtydayIncome()
  {
    return this.mThirtydayIncome;
  }

  public double getmTodayIncome()
  {
    return this.mTodayIncome;
  }

  public DownloadCheckTask initDownloadTask()
  {
    DownloadCheckTask task = new DownloadCheckTask();
    task.mIsSimple = true;
    task.mUrl = (App.string("app_host") + "/taobao/income/effectincome");
    // The cookie path comes from AppPath, not from the files-directory path used by the other
    // loaders here.
    task.cookiePath = AppPath.getCookiePath(this.mContext);
    task.cookieStatus = 2;
    task.addParams("appKey", App.string("app_key"));
    LoadUtils.addUniversalParam(this.mContext, task);
    return task;
  }

  public String parse(String json, Object... args)
  {
    try
    {
      JSONObject root = new JSONObject(json);
      if ("ok".equals(root.getString("status")))
      {
        // "data" may be an object or an array; for an array, only its first element is read.
        Object data = root.get("data");
        JSONObject item = null;
        if (data instanceof JSONObject)
          item = (JSONObject)data;
        else if (data instanceof JSONArray)
          item = (JSONObject)((JSONArray)data).get(0);
        // The fields are set one at a time, so if a later key is missing the earlier fields keep
        // their new values and the exception text is returned.
        this.mTodayIncome = item.getDouble("today_effectincome");
        this.mSevendayIncome = item.getDouble("sevenday_effectincome");
        this.mThirtydayIncome = item.getDouble("thirtyday_effectincome");
        this.mAllIncome = item.getDouble("all_effectincome");
        return "OK";
      }
      // A non-ok status leaves all four fields unchanged and returns the server's message.
      return root.getString("message");
    }
    catch (Exception e)
    {
      return e.toString();
    }
  }
}
