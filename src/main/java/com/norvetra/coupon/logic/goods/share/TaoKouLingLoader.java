/*
 * Requests a token string from the countersign endpoint on LocalConsts.HOST, sending method
 * "select" and the app key. It keeps the nested "model" value for getTKL. One instance is shared
 * through getInstance. parse sets the value on success and nulls it on failure, and clearData
 * resets it between uses.
 */
package com.norvetra.coupon.logic.goods.share;

import android.content.Context;
import android.util.Log;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONObject;

public class TaoKouLingLoader extends NetLoader
{
  private static TaoKouLingLoader mTaoKouLingLoader;
  private Context mContext;
  private String tkl;

  private TaoKouLingLoader(Context context)
  {
    super(context);
    // Holds the application context, not the caller's context.
    this.mContext = context.getApplicationContext();
    NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.None);
    bean.setContext(this.mContext);
    setRefreshTime(bean);
  }

  public static TaoKouLingLoader getInstance(Context context)
  {
    if (mTaoKouLingLoader == null)
      mTaoKouLingLoader = new TaoKouLingLoader(context);
    return mTaoKouLingLoader;
  }

  public DownloadCheckTask initDownloadTask()
  {
    DownloadCheckTask task = new DownloadCheckTask();
    task.mIsSimple = true;
    task.mUrl = (LocalConsts.HOST + "/taobao/countersign.json");
    task.addParams("method", "select");
    task.addParams("appKey", App.string("app_key"));
    task.cookiePath = (App.mContext.getFilesDir() + File.separator + "cookie");
    task.cookieStatus = 2;
    LoadUtils.addUniversalParam(this.mContext, task);
    return task;
  }

  public String parse(String json, Object... args)
  {
    try
    {
      // "data" arrives as a string that itself holds JSON, so it is parsed a second time. The
      // token is read along the path data → tbk_tpwd_create_response → data → model.
      JSONObject data = new JSONObject(new JSONObject(json).getString("data"));
      this.tkl = data.getJSONObject("tbk_tpwd_create_response").getJSONObject("data").getString("model");
      return "OK";
    }
    catch (Exception e)
    {
      // Any failure logs the exception, nulls the stored token and returns null, so getTKL returns
      // null after a failed parse.
      Log.i("ccc", "淘口令Exception   " + e.toString());
      this.tkl = null;
      return null;
    }
  }

  public void clearData()
  {
    this.tkl = null;
  }

  public String getTKL()
  {
    return this.tkl;
  }
}
