/*
 * Loads the user's income records and folds them into one IncomeSnapshot of totals. getInstance
 * creates the single loader with a fresh snapshot bean. The constructor sets an Activity refresh
 * policy and binds a "shop_income" listener on ControlManager, so a pushed message reaches
 * changeIncome, which reloads. onParse turns the record array into totals via computeIncome, and
 * getMemorySnapshot serves the last result. setUserId supplies the user_id that initDownloadTask
 * sends, so it is set before a load.
 */
package com.norvetra.coupon.logic.money;

import android.content.Context;
import android.widget.Toast;

import com.norvetra.coupon.logic.manager.ControlManager;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.controler.tools.download.helper.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeLoader extends BeanNetLoader
{
  public static final String INCOME_REFRESH = "com.lf.income.refresh";
  /**
   * computeIncome checks these type codes: 10 adds to flMoney, 20 to hbMoney, 30 to dhMoney, and a
   * settled 60 sets wflMoney.
   */
  public static final int INCOME_TYPE_DUIHUAN = 30;
  public static final int INCOME_TYPE_FANLI = 10;
  public static final int INCOME_TYPE_HONGBAO = 20;
  public static final int INCOME_TYPE_WAIT_REBATE = 60;
  private static IncomeLoader mIncomeLoader;
  private Context mContext;
  private IncomeSnapshot mIncomeSnapshot;
  private String mUserId;

  private IncomeLoader(Context context, Object bean)
  {
    super(context, bean);
    this.mContext = context.getApplicationContext();
    NetRefreshBean refreshBean = new NetRefreshBean(NetEnumRefreshTime.Activity);
    refreshBean.setContext(this.mContext);
    setRefreshTime(refreshBean);
    initIncomeChangeListener();
  }

  private IncomeSnapshot computeIncome(JSONArray array)
  {
    // Reuses the object returned by get() and overwrites its fields, so anyone holding that object
    // sees the new totals.
    IncomeSnapshot snapshot = (IncomeSnapshot)get();
    int length = array.length();
    double waitRebate = 0.0D;
    double flMoney = 0.0D;
    double hbMoney = 0.0D;
    double otherMoney = 0.0D;
    double dhMoney = 0.0D;
    try
    {
      for (int i = 0; i < length; i++)
      {
        JSONObject item = array.getJSONObject(i);
        int type = item.getInt("type");
        double money = item.getDouble("money");
        // A record without is_reckon counts as unsettled (0).
        int reckon = item.has("is_reckon") ? item.getInt("is_reckon") : 0;
        // unsettled entries are summed per type; a settled wait-rebate entry gives the pending rebate
        if (reckon == 0)
        {
          // Example: unsettled {10, 5.5}, {20, 2}, {30, 1}, {40, 0.5} plus settled {60, 3} give fl
          // 5.5, hb 2, dh 1, other 0.5 and wait 3. An unsettled 60 falls into otherMoney,
          // is_reckon values other than 0 and 1 are skipped, and among several settled 60 records
          // the last one wins.
          if (type == 10)
            flMoney += money;
          else if (type == 20)
            hbMoney += money;
          else if (type == 30)
            dhMoney += money;
          else
            otherMoney += money;
        }
        else if ((reckon == 1) && (type == 60))
          waitRebate = money;
      }
      // History excludes dhMoney and waitRebate, and money adds dhMoney back. In the example
      // above, history is 5.5 + 2 + 0.5 = 8.0 and money is 9.0. otherMoney has no setter of its
      // own.
      double history = flMoney + hbMoney + otherMoney;
      snapshot.setDhMoney(dhMoney);
      snapshot.setFlMoney(flMoney);
      snapshot.setWflMoney(waitRebate);
      snapshot.setHbMoney(hbMoney);
      snapshot.setMoney(history + dhMoney);
      snapshot.setHistoryMoney(history);
    }
    catch (Exception e)
    {
      // One bad record zeroes every total instead of keeping partial sums.
      snapshot.setDhMoney(0.0D);
      snapshot.setFlMoney(0.0D);
      snapshot.setHbMoney(0.0D);
      snapshot.setMoney(0.0D);
      snapshot.setHistoryMoney(0.0D);
      snapshot.setWflMoney(0.0D);
    }
    // Cached so getMemorySnapshot can return it without a reload.
    this.mIncomeSnapshot = snapshot;
    return snapshot;
  }

  public static IncomeLoader getInstance(Context context)
  {
    if (mIncomeLoader == null)
      mIncomeLoader = new IncomeLoader(context, new IncomeSnapshot());
    return mIncomeLoader;
  }

  protected DownloadCheckTask initDownloadTask()
  {
    return IncomeTaskCenter.getIncomeTask(this.mContext, this.mUserId);
  }

  public void changeIncome(int type, double money)
  {
    // type is not used here; the totals are reloaded from the server, and the toast appears only
    // for a positive amount.
    refreshResource();
    if (money > 0.0D)
      Toast.makeText(this.mContext, "收益增加 " + money, Toast.LENGTH_SHORT).show();
  }

  public IncomeSnapshot getMemorySnapshot()
  {
    // Before any parse has run, a zeroed snapshot is returned, so callers never receive null.
    if (this.mIncomeSnapshot == null)
    {
      this.mIncomeSnapshot = new IncomeSnapshot();
      this.mIncomeSnapshot.setDhMoney(0.0D);
      this.mIncomeSnapshot.setFlMoney(0.0D);
      this.mIncomeSnapshot.setHbMoney(0.0D);
      this.mIncomeSnapshot.setMoney(0.0D);
      this.mIncomeSnapshot.setHistoryMoney(0.0D);
      this.mIncomeSnapshot.setWflMoney(0.0D);
    }
    return this.mIncomeSnapshot;
  }

  public void initIncomeChangeListener()
  {
    // Binding under the same key replaces any earlier listener; the constructor calls this once.
    ControlManager.getInstance(this.mContext).bindListener("shop_income", new ControlManager.ChangeListener()
    {
      public void onChange(String content)
      {
        try
        {
          JSONObject object = new JSONObject(content);
          IncomeLoader.this.changeIncome(object.getInt("type"), object.getDouble("money"));
          return;
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  protected Result<Object> onParse(String json)
  {
    Result result = new Result<>();
    // mBean starts as an empty list and stays one when data is JSON null, whose string form is
    // "null"; mIsSuccess is still true in that case.
    result.mBean = new ArrayList<>();
    try
    {
      JSONObject object = new JSONObject(json);
      if ("ok".equals(object.getString("status")))
      {
        if (!"null".equals(object.getString("data")))
          result.mBean = computeIncome(object.getJSONArray("data"));
        result.mIsSuccess = true;
        return result;
      }
      // A non-ok status fails the load and carries the server's message.
      result.mIsSuccess = false;
      result.mMessage = object.getString("message");
      return result;
    }
    catch (Exception e)
    {
      // Any parse error, such as a missing status or data that is not an array, fails the load
      // with the exception text.
      result.mIsSuccess = false;
      result.mMessage = e.toString();
      e.printStackTrace();
    }
    return result;
  }

  public void setUserId(String userId)
  {
    this.mUserId = userId;
  }
}
