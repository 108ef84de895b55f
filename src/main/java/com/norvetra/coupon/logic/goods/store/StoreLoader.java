/*
 * Paged loader of store entries. It gives FenYeMapLoader2 the parameter names "start_page" for the
 * page index and "size" for the page size. The request itself comes from StoreTaskUrl, and Gson
 * maps each JSON object to a StoreBean. One instance is shared until release drops it.
 */
package com.norvetra.coupon.logic.goods.store;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

public class StoreLoader extends FenYeMapLoader2<StoreBean>
{
  private static StoreLoader mStoreLoader;
  private Context mContext;

  private StoreLoader(Context context)
  {
    super(context);
    this.mContext = context;
    // Refresh policy Server; unlike the other loaders here, no context is attached to the refresh
    // bean.
    setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Server));
  }

  public static StoreLoader getInstance(Context context)
  {
    if (mStoreLoader == null)
      mStoreLoader = new StoreLoader(context);
    return mStoreLoader;
  }

  protected String getPageCountNameOnWeb()
  {
    return "size";
  }

  protected String getPageIndexNameOnWeb()
  {
    return "start_page";
  }

  protected DownloadCheckTask initDownloadTask()
  {
    return StoreTaskUrl.getStoreTask(this.mContext);
  }

  public StoreBean onParseBean(JSONObject object)
  {
    // Gson fills StoreBean fields whose names match the JSON keys.
    return new GsonBuilder().create().fromJson(object.toString(), StoreBean.class);
  }

  public void release()
  {
    super.release();
    // Clearing the static lets the next getInstance build a fresh loader; this instance is not
    // reused after release.
    mStoreLoader = null;
    this.mContext = null;
  }
}
