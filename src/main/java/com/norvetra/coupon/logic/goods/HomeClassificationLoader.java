/*
 * Pages through home-page classification items from the task built by
 * GoodsTaskUrl.getHomeClassificationTask, sending size and start_page as the page-size and
 * page-index names. fastjson maps each JSON item straight into a HomeClassificationBean, with no
 * filtering. One static instance is shared until release clears it together with the Context.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;

import org.json.JSONObject;

public class HomeClassificationLoader extends FenYeMapLoader2<HomeClassificationBean> {
    private static HomeClassificationLoader mHomeClassificationLoader;

    public static HomeClassificationLoader getInstance(Context context) {
        if (mHomeClassificationLoader == null) {
            // Later calls reuse this instance and ignore their Context argument.
            mHomeClassificationLoader = new HomeClassificationLoader(context);
        }
        return mHomeClassificationLoader;

    }

    private Context mContext;

    private HomeClassificationLoader(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getHomeClassificationTask(mContext);
    }

    @Override
    public HomeClassificationBean onParseBean(JSONObject jo) {
        return JSON.parseObject(jo.toString(), HomeClassificationBean.class);
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        mHomeClassificationLoader = null;
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "start_page";
    }

}
