package com.norvetra.coupon.logic.goods;

/**
 * A home tab: its title and, in extra, the JSON array of {key, value} pairs that become the tab's goods-list params.
 */
public class HomeClassificationBean {
    private String name;
    private String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
