/*
 * Loads the share configuration through one shared loader instance. The base class runs the task
 * from initDownloadTask and hands each JSON object to onParseBean. onParseBean builds a
 * ShareConfig and caches it for getShareConfig. Release clears the static instance, so the next
 * getInstance call builds a fresh loader.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsShareLoader extends BeanNetLoader {
    private static GoodsShareLoader mGoodsShareLoader;
    private ShareConfig mShareConfig;

    private GoodsShareLoader(Context mContext, Object iBeanNetLoaderBean) {
        super(mContext, iBeanNetLoaderBean);
    }

    public static GoodsShareLoader getInstance(Context context) {
        if (mGoodsShareLoader == null) {
            // Creation is lazy, and later calls ignore their Context argument while the instance
            // exists.
            mGoodsShareLoader = new GoodsShareLoader(context, null);
        }
        return mGoodsShareLoader;
    }

    public DownloadCheckTask initDownloadTask() {
        return ShareConfigUrl.getShareConfigTask();
    }

    public ShareConfig getShareConfig() {
        return mShareConfig;
    }

    @Override
    public Object onParseBean(JSONObject jo) {
        ShareConfig shareConfig = new ShareConfig();
        try {
            // If share_url is missing, the exception is only logged. The returned ShareConfig
            // still replaces the cached one, with its URL left unset.
            shareConfig.setShareUrl(jo.getString("share_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mShareConfig = shareConfig;
        return shareConfig;
    }

    @Override
    public void release() {
        mGoodsShareLoader = null;
        super.release();
    }

}
