/*
 * Pages through goods and parses each item into a PddGoodsBean with fastjson. The goods come from
 * the task built by GoodsTaskUrl.getNewGoodsTask, the same task NewGoodsSortFenyeLoader uses. One
 * shared instance is held from the first getInstance until release clears it along with the
 * Context. getAction appends /pdd to the base action. Page index and size are sent as start_page
 * and size, and data older than an hour is loaded again.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

/**
 * 所关心的数据的列表  下载工具
 *
 */
public class PddGoodsSortFenyeLoader extends FenYeMapLoader2<PddGoodsBean> {
    private Context mContext;

    public PddGoodsSortFenyeLoader(Context context) {
        super(context);

        mContext = context;
        // 超过一个小时 数据重新加载
        NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.Time_Hour);
        refreshTime.setTimeValue(1);
        refreshTime.setContext(context);
        setRefreshTime(refreshTime);
    }

    /**
     * Not synchronized. The Context from the first call is kept until release; later arguments are
     * ignored.
     */
    public static PddGoodsSortFenyeLoader getInstance(Context context) {
        if (mSearchFenyeLoader == null) {
            mSearchFenyeLoader = new PddGoodsSortFenyeLoader(context);
        }
        return mSearchFenyeLoader;
    }

    @Override
    public void loadResource(LoadParam param) {
        super.loadResource(param);
    }

    @Override
    public void refreshResource(LoadParam param) {
        super.refreshResource(param);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getNewGoodsTask(mContext);
    }

    @Override
    public PddGoodsBean onParseBean(JSONObject jsonObject) {
        try {
            // Any parse failure is logged and gives null rather than throwing.
            PddGoodsBean bean = JSON.parseObject(jsonObject.toString(), PddGoodsBean.class);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getAction() {
        return super.getAction() + "/pdd";
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        mSearchFenyeLoader = null;
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "start_page";
    }

    private static PddGoodsSortFenyeLoader mSearchFenyeLoader;
}
