/*
 * Carries the goods details of one line in a rebate order, as a bean that fastjson fills by
 * matching JSON keys to property names. RebateRecord holds a list of these in auction_infos.
 */
package com.norvetra.coupon.logic.rebate;

/**
 * One goods line of a rebate order.
 */
public class RebateOrder {
    /**
     * Setter names keep the underscores of the JSON keys, and fastjson fills each field through
     * the setter whose name matches. Renaming a setter stops that key from being read.
     */
    private String platform;
    private String order_type;
    private String goods_id;
    private String goods_name;
    private String goods_image;
    /**
     * Prices other than deduction_price stay as text, exactly as the answer carries them, so they
     * must be parsed before any arithmetic.
     */
    private String goods_price;
    private String auction_title;
    private String auction_pict_url;
    private String real_pay;
    /**
     * deduction_price is a primitive double, so a missing key leaves it at 0, not null.
     */
    private double deduction_price;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getAuction_title() {
        return auction_title;
    }

    public void setAuction_title(String auction_title) {
        this.auction_title = auction_title;
    }

    public String getAuction_pict_url() {
        return auction_pict_url;
    }

    public void setAuction_pict_url(String auction_pict_url) {
        this.auction_pict_url = auction_pict_url;
    }

    public String getReal_pay() {
        return real_pay;
    }

    public void setReal_pay(String real_pay) {
        this.real_pay = real_pay;
    }

    public double getDeduction_price() {
        return deduction_price;
    }

    public void setDeduction_price(double deduction_price) {
        this.deduction_price = deduction_price;
    }
}
