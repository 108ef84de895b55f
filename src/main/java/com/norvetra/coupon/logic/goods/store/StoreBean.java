/*
 * Holds one shop record as plain fields with getters and setters and no logic. Every value is text
 * except the goods count.
 */
package com.norvetra.coupon.logic.goods.store;

/**
 * A shop of the paged store list.
 */
public class StoreBean {
    /**
     * The shop id is text, so leading zeros and long digit runs survive as received.
     */
    private String shop_id;
    private String shop_name;
    private String shop_type;
    private String shop_icon;
    private String platform;
    /**
     * A primitive int, so a missing count reads as 0, the same as a shop with no goods.
     */
    private int goods_count;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getShop_icon() {
        return shop_icon;
    }

    public void setShop_icon(String shop_icon) {
        this.shop_icon = shop_icon;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }
}
