/*
 * Pages through goods lists from the task built by GoodsTaskUrl.getGoodsTask, using size and
 * start_page as the page-size and page-index names. Each JSON item passes through onParseBean,
 * which rejects entries with a negative coupons_money. The rest are mapped into GoodsBean with
 * fastjson. One static instance is shared until release clears it, and the refresh mode is set to
 * Server when the loader is built.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSortFenyeLoader extends FenYeMapLoader2<GoodsBean> {
    private static GoodsSortFenyeLoader mSearchFenyeLoader;
    private Context mContext;

    public GoodsSortFenyeLoader(Context context) {
        super(context);
        this.mContext = context;
        NetRefreshBean refresh = new NetRefreshBean(NetEnumRefreshTime.Server);
        setRefreshTime(refresh);
    }

    public static GoodsSortFenyeLoader getInstance(Context context) {
        if (mSearchFenyeLoader == null) {
            // Later calls reuse this instance and ignore their Context argument.
            mSearchFenyeLoader = new GoodsSortFenyeLoader(context);
        }
        return mSearchFenyeLoader;
    }

    protected DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getGoodsTask(mContext);
    }

    @Override
    public GoodsBean onParseBean(JSONObject jo) {
        GoodsBean goodsBean = null;
        try {
            double coupou_money = jo.getDouble("coupons_money");
            // Returning null rejects the item. A missing or non-numeric coupons_money is only
            // logged, and the item is still parsed below.
            if (coupou_money < 0) {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        goodsBean = JSON.parseObject(jo.toString(), GoodsBean.class);
        return goodsBean;
    }

    private boolean filter(GoodsBean goodsBean) {
        String coupon = calculateCoupons(goodsBean);
        return coupon == null;
    }

    /**
     * 计算查询页面的优惠券面值
     *
     * @param goodsBean
     * @return null表示不需要显示，非null表示显示优惠券面值
     */
    private String calculateCoupons(GoodsBean goodsBean) {
        // The indices assume a denomination such as 满100元减20元: 满 at 0, first 元 at 4, 减 at 5, last
        // 元 at 8. That gives shi "100" from substring(1, 4) and money "20" from substring(6, 8).
        int shiChu = goodsBean.getCoupons_denomination().indexOf("满");
        int dian = goodsBean.getCoupons_denomination().indexOf("元");
        int jianChu = goodsBean.getCoupons_denomination().indexOf("减");
        int jianHou = goodsBean.getCoupons_denomination().lastIndexOf("元");
        String shi = goodsBean.getCoupons_denomination().substring(shiChu + 1, dian);
        String money = goodsBean.getCoupons_denomination().substring(jianChu + 1, jianHou);
        // With that example and a goods price of 129.0, 129.0 >= 100 returns "20". A price of 99.0
        // returns null, which filter reports as true.
        return goodsBean.getGoods_price() >= Double.valueOf(shi) ? money:null;
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        // Clearing the static reference lets the next getInstance build a new loader with a fresh
        // Context.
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
}
