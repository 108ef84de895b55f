/*
 * Paged loader for income detail entries, using "start_page" and "size" as the paging parameter
 * names. Its request comes from IncomeTaskCenter.getIncomeDetailTask, and each JSON object is
 * wrapped in an IncomeDetailBean. The constructor is public, so instances other than the shared
 * one can exist.
 */
package com.norvetra.coupon.logic.money;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;

import org.json.JSONObject;

public class IncomeDetailLoader extends FenYeMapLoader2<IncomeDetailBean>
{
  private static IncomeDetailLoader mIncomeDetailLoader;
  private Context mContext;

  public IncomeDetailLoader(Context context)
  {
    super(context);
    this.mContext = context.getApplicationContext();
  }

  public static IncomeDetailLoader getInstance(Context context)
  {
    if (mIncomeDetailLoader == null)
      mIncomeDetailLoader = new IncomeDetailLoader(context);
    return mIncomeDetailLoader;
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
    return IncomeTaskCenter.getIncomeDetailTask(this.mContext);
  }

  public IncomeDetailBean onParseBean(JSONObject object)
  {
    return new IncomeDetailBean(object);
  }

  public void release()
  {
    super.release();
    this.mContext = null;
    // After release, the next getInstance creates a new loader.
    mIncomeDetailLoader = null;
  }
}
