/*
 * Routes string messages to listeners registered by key, holding one listener per key; a later
 * bindListener replaces the earlier one. msgDistribute only acts on messages whose action is
 * "shop_income". It passes their content to the listener bound under that key and does nothing
 * when none is bound.
 */
package com.norvetra.coupon.logic.manager;

import android.content.Context;

import com.lf.tools.comm.MsgBean;

import java.util.HashMap;
import java.util.Map;

public class ControlManager
{
  public static final String ADD_INCOME = "shop_income";
  public static final String KEY_FANLI = "shop_rebate";
  private static ControlManager mControlManager;
  private Context mContext;
  private Map<String, ChangeListener> listenerMap;

  private ControlManager(Context context)
  {
    // Stores the application context, so the singleton does not hold the caller's context.
    this.mContext = context.getApplicationContext();
    this.listenerMap = new HashMap<>();
  }

  public static ControlManager getInstance(Context context)
  {
    if (mControlManager == null)
      mControlManager = new ControlManager(context);
    return mControlManager;
  }

  private void msgDistribute(MsgBean msg)
  {
    String content;
    ChangeListener listener;
    if (msg.getDowhat().equals("shop_income"))
    {
      content = msg.getContent();
      listener = this.listenerMap.get("shop_income");
      if (listener != null)
        listener.onChange(content);
    }
  }

  public void bindListener(String key, ChangeListener listener)
  {
    this.listenerMap.put(key, listener);
  }

  public void unBindListener(String key)
  {
    // Unbinding a key that was never bound is ignored.
    if (this.listenerMap.containsKey(key))
      this.listenerMap.remove(key);
  }

  public static abstract interface ChangeListener
  {
    public abstract void onChange(String content);
  }
}
