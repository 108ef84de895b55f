/*
 * Sends only newly seen order numbers to the server through GoodsTradeLoader, remembering the last
 * full list in the "order_info" preferences. The instance keeps the Context from its first
 * getInstance call, and later calls ignore their argument. uploadOrder looks for the stored first
 * id inside the incoming comma-separated list and trims the upload to the ids before it.
 */
package com.norvetra.coupon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.norvetra.coupon.logic.goods.GoodsTradeLoader;
import com.my.m.user.UserManager;

import java.util.HashMap;

public class TBOrderManager {
    /**
     * 单例
     */
    private static TBOrderManager mTBOrderManager;

    /**
     * 上下文
     */
    private Context mContext;

    private TBOrderManager(Context context) {
        mContext = context;
    }

    public static TBOrderManager getInstance(Context context) {
        if (mTBOrderManager == null) {
            mTBOrderManager = new TBOrderManager(context);
        }
        return mTBOrderManager;
    }

    public void uploadOrder(String ids) {
        Log.i("ccc", "uploadOrder   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        try {
            SharedPreferences sp = mContext.getSharedPreferences("order_info", Context.MODE_PRIVATE);
            // "-1" marks that no list is stored, so the first call stores and uploads every id
            // unchanged.
            String old_ids = sp.getString("orders", "-1");
            if (old_ids.equals("-1")) {
                sp.edit().putString("orders", ids).commit();
            } else {
                int last = -1;
                String[] now = ids.split(",");
                String[] old = old_ids.split(",");
                // Finds the last index in the new list equal to the first stored id. For example,
                // stored "c,d" and new "a,b,c" give last = 2.
                for (int i = 0; i < now.length; i++) {
                    if (now[i].equals(old[0])) {
                        last = i;
                    }
                }
                // No match: the whole new list is stored and uploaded.
                if (last == -1) {
                    sp.edit().putString("orders", ids).commit();
                } else if (last == 0) {
                    // The first new id matches the stored head, so nothing is sent and the stored
                    // list is left as it is.
                    return;
                } else {
                    sp.edit().putString("orders", ids).commit();
                    String content = "";
                    for (int i = 0; i < last; i++) {
                        content = content + now[i] + ",";
                    }
                    // Removes the trailing comma; content is never empty here because last is at
                    // least 1. In the example above, the upload becomes "a,b".
                    ids = content.substring(0, content.length() - 1);
                }
            }
            HashMap<String, String> params = new HashMap<>();
            // Ids come from the current user; any exception, such as a missing user, is swallowed,
            // and then nothing is sent.
            params.put("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
            params.put("taobao_id", UserManager.getInstance(mContext).getUser().getTaobao_id());
            params.put("order_num", ids);
            params.put("from_where", "order");
            GoodsTradeLoader goodsTradeLoader = GoodsTradeLoader.getInstance(mContext);
            goodsTradeLoader.loadWithParams(params);
        } catch (Exception ex) {

        }
    }

    private void openOrderWeb() {
    }

    public void loadOrder(Handler handler) {

    }

    public void loadOrderAuto(Handler handler) {

    }
}
