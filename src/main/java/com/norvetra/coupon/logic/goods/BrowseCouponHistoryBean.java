package com.norvetra.coupon.logic.goods;

/**
 * One locally kept browse-history entry: the goods id, the goods as JSON text and when it was viewed (ms).
 */
public class BrowseCouponHistoryBean {
    private String id;
    private String goodsBean;
    private long browseCouponTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsBean() {
        return goodsBean;
    }

    public void setGoodsBean(String goodsBean) {
        this.goodsBean = goodsBean;
    }

    public long getBrowseCouponTime() {
        return browseCouponTime;
    }

    public void setBrowseCouponTime(long browseCouponTime) {
        this.browseCouponTime = browseCouponTime;
    }
}
