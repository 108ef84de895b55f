package com.norvetra.coupon.logic.goods;

import java.util.List;

/**
 * One claim or use condition of a rebate coupon: the platforms it holds for and the lowest goods price.
 */
public class RebateCouponLimitBean {
    private List<String> platforms;
    private double min_price;

    public List<String> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<String> platforms) {
        this.platforms = platforms;
    }

    public double getMin_price() {
        return min_price;
    }

    public void setMin_price(double min_price) {
        this.min_price = min_price;
    }
}
