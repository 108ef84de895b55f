/*
 * Makes the same effective-income request as the callback variant and parses the same four values
 * into fields. Here one instance is shared through getInstance and built on the application
 * context. parse also logs the raw response. It returns "OK" for status "ok", the server message
 * otherwise, or the exception text on failure.
 */
package com.norvetra.coupon.logic.money;

import android.content.Context;
import android.util.Log;

import com.norvetra.coupon.logic.data.AppPath;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class PredictIncomeLoader extends NetLoader
{
  /**
   * Public static, so code outside getInstance can read or replace the shared instance.
   */
  public static PredictIncomeLoader mPredictIncomeLoader;
  private Context mContext;
  private double mSevendayIncome;
  private double mThirtydayIncome;
  private double mTodayIncome;
  private double mAllIncome;

  public static PredictIncomeLoader getInstance(Context context)
  {
    // The application context is passed in, so the constructor's mContext is already the
    // application context.
    if (mPredictIncomeLoader == null)
      mPredictIncomeLoader = new PredictIncomeLoader(context.getApplicationContext());
    return mPredictIncomeLoader;
  }

  private PredictIncomeLoader(Context context)
  {
    super(context);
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
    // The cookie path comes from AppPath, like the callback variant.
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
      // Logs the full response body at info level before parsing.
      Log.i("cccc", "refreshPredict  jsonStr" + json);
      JSONObject root = new JSONObject(json);
      if ("ok".equals(root.getString("status")))
      {
        Object data = root.get("data");
        JSONObject item = null;
        // "data" may be an object or an array; for an array, only its first element is read.
        if (data instanceof JSONObject)
          item = (JSONObject)data;
        else if (data instanceof JSONArray)
          item = (JSONObject)((JSONArray)data).get(0);
        // The fields are set in order, so a missing later key leaves the earlier fields updated
        // and returns the exception text.
        this.mTodayIncome = item.getDouble("today_effectincome");
        this.mSevendayIncome = item.getDouble("sevenday_effectincome");
        this.mThirtydayIncome = item.getDouble("thirtyday_effectincome");
        this.mAllIncome = item.getDouble("all_effectincome");
        return "OK";
      }
      // A non-ok status leaves the fields unchanged and returns the server's message.
      return root.getString("message");
    }
    catch (Exception e)
    {
      return e.toString();
    }
  }
}
