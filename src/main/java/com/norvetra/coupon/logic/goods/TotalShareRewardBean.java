/*
 * Plain data holder for a user's invite count and reward amount. TotalShareRewardLoader fills it
 * through fastjson using the setters.
 */
package com.norvetra.coupon.logic.goods;

/**
 * @discription 获取用户分享奖励次数及金额数据
 */
public class TotalShareRewardBean {

    private int num;//邀请人数
    private double share_money;//邀请获取的奖励金额

    public TotalShareRewardBean(){
    }

    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
