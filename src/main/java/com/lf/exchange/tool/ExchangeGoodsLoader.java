/*
 * Loads the list of exchangeable products page by page as GoodsBean items, using the paged loader
 * it extends. getInstance hands out one shared instance. Its request task targets the all-products
 * endpoint with the user id, app key and universal parameters, and each JSON item is parsed into a
 * GoodsBean. The two page-name overrides supply the query parameter names for the page index and
 * page size, and release resets the shared instance.
 */
package com.lf.exchange.tool;

import android.content.Context;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.exchange.bean.GoodsBean;
import com.my.m.user.UserManager;

import java.io.File;

import lf.com.exchangemodule.R;

import org.json.JSONObject;

public class ExchangeGoodsLoader extends FenYeMapLoader2<GoodsBean>{
    private Context mContext;
    private static ExchangeGoodsLoader mExchangeGoodsLoader;
    public ExchangeGoodsLoader(Context context){
        super(context);
        mContext = context;
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Activity));
    }

    /**
     * The first call wins: the loader keeps that call's context until release sets the static
     * field back to null.
     */
    public static ExchangeGoodsLoader getInstance(Context context){
        if(mExchangeGoodsLoader == null){
            mExchangeGoodsLoader = new ExchangeGoodsLoader(context);
        }
        return mExchangeGoodsLoader;
    }


    @Override
    protected DownloadCheckTask initDownloadTask(){
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/LafengOrderReturn/getAllShop.json";
        task.addParams("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
        task.addParams("appKey", mContext.getString(R.string.app_key));
        LoadUtils.addUniversalParam(mContext,task);
        // Cookies are kept in a file named cookie in the app's files directory, taken from
        // App.mContext rather than from the loader's own context.
        task.cookiePath = App.mContext.getFilesDir() + File.separator +"cookie";
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public GoodsBean onParseBean(JSONObject jsonObject) {
        // Returns null instead of throwing when an item cannot be turned into a GoodsBean; the
        // exception itself is dropped.
        try {
            GoodsBean bean = new GoodsBean(jsonObject);
            return  bean;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        // This is the name under which the page index is sent, so it must match the parameter the
        // server reads.
        return "startPage";
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    public void release(){
        super.release();
        mExchangeGoodsLoader = null;
        mContext = null;
    }
}
