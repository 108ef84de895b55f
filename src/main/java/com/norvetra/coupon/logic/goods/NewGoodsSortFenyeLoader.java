/*
 * Loads pages of goods from the task built by GoodsTaskUrl.getNewGoodsTask and maps each JSON item
 * to a GoodsBean, rejecting items whose coupons_money is negative. Like the other paging loaders
 * here, one shared instance lives in a static field from the first getInstance until release.
 * release clears that field and the held Context. Page index and size go out as start_page and
 * size. The page size itself stays at the base class default, since the constructor sets only the
 * one-hour refresh.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所关心的数据的列表  下载工具
 */
public class NewGoodsSortFenyeLoader extends FenYeMapLoader2<GoodsBean> {
    private Context mContext;

    public NewGoodsSortFenyeLoader(Context context) {
        super(context);

        mContext = context;
        // 超过一个小时 数据重新加载
        NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.Time_Hour);
        refreshTime.setTimeValue(1);
        refreshTime.setContext(context);
        setRefreshTime(refreshTime);
    }

    public static NewGoodsSortFenyeLoader getInstance(Context context) {
        if (mSearchFenyeLoader == null) {
            mSearchFenyeLoader = new NewGoodsSortFenyeLoader(context);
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
        // The task, with its URL and parameters, comes wholly from GoodsTaskUrl. The held Context
        // is passed in, and it is null after release.
        return GoodsTaskUrl.getNewGoodsTask(mContext);
    }

    @Override
    public GoodsBean onParseBean(JSONObject jsonObject) {
        try {
            // For example, a coupons_money of -1 returns null, while 5 passes on to the fastjson
            // parse. If the field is missing or not a number, getDouble throws; the exception is
            // only logged, and the item is still parsed.
            double denomination = jsonObject.getDouble("coupons_money");
            if (denomination < 0) {
                return null;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Unlike the JD and Pdd loaders, a fastjson failure here is not caught and propagates to
        // the caller.
        return JSON.parseObject(jsonObject.toString(), GoodsBean.class);
    }

    private boolean filter(GoodsBean bean) {
        return calculateCoupons(bean) == null;
    }

    private String calculateCoupons(GoodsBean bean) {
        // 0是满30元  1是减5元
        int denominatior = bean.getCoupons_denomination().indexOf("满");
        int molecule = bean.getCoupons_denomination().indexOf("元");
        int result5 = bean.getCoupons_denomination().indexOf("减");
        int result6 = bean.getCoupons_denomination().lastIndexOf("元");
        String one = bean.getCoupons_denomination().substring(denominatior + 1, molecule);
        String another = bean.getCoupons_denomination().substring(result5 + 1, result6);
        if (bean.getGoods_price() >= Double.valueOf(one)) {
            return another;
        } else {
            return null;
        }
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

    private static NewGoodsSortFenyeLoader mSearchFenyeLoader;
}
