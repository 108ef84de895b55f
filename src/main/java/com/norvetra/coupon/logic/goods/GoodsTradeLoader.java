/*
 * Sends the trade-binding request from GoodsTaskUrl.getGoodsTradeTask through one shared NetLoader
 * instance. The server reply is reduced to a flag string. parse returns "OK" only when the reply's
 * status is "ok", and an empty string for any other status or for malformed JSON. Release clears
 * the static instance and the Context.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTradeLoader extends NetLoader {
    private static GoodsTradeLoader mGoodsTradeLoader;
    private Context mContext;

    public static GoodsTradeLoader getInstance(Context context) {
        if (mGoodsTradeLoader == null) {
            mGoodsTradeLoader = new GoodsTradeLoader(context);
        }
        return mGoodsTradeLoader;
    }

    private GoodsTradeLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public String parse(String json, Object... uis) {
        // This is the failure value, so a parse error or a status other than "ok" leaves the
        // result empty.
        String result = "";
        try {
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            if ("ok".equals(status)) {
                result = "OK";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getGoodsTradeTask(mContext);
    }

    @Override
    public void release() {
        super.release();
        mGoodsTradeLoader = null;
        mContext = null;
    }

}
