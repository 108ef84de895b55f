/*
 * Mirrors one goods record as plain fields with getters and setters and no logic. The amounts are
 * doubles, the coupon times and rate are boxed Longs, and the lists are kept as given.
 */
package com.norvetra.coupon.logic.goods;

import java.util.List;

/**
 * A Pinduoduo goods item: prices in yuan, coupon times in ms, promotion_rate per mille.
 */
public class PddGoodsBean {
    /**
     * goods_id is a primitive long, so a missing id reads as 0; goods_sign is a separate text
     * value.
     */
    private long goods_id;
    private String goods_sign;
    private String goods_name;
    private String goods_image_url;
    private String goods_thumbnail_url;
    /**
     * Stored and returned as the same list object, and null when never set, so check it before
     * iterating.
     */
    private List<String> goods_gallery_urls;
    /**
     * The amounts are doubles in yuan, so sums can show binary rounding, for example 0.1 + 0.2
     * giving 0.30000000000000004. Round or format them before showing.
     */
    private double min_group_price;
    private double coupon_discount;
    private double coupons_money;
    private double rebate_money;
    private double share_money;
    /**
     * Boxed Long rather than long, so an unset time is null, and unboxing it, as in long end =
     * getCoupon_end_time(), throws NullPointerException. Because the value is in milliseconds, a
     * set value compares directly with System.currentTimeMillis().
     */
    private Long coupon_start_time;
    private Long coupon_end_time;
    /**
     * Per mille, so 125 means 12.5% and dividing by 10 gives the percent. Like the coupon times,
     * it is null when unset.
     */
    private Long promotion_rate;
    /**
     * Kept as the text received, not as a number, so it cannot be summed or compared numerically
     * without parsing.
     */
    private String sales_tip;
    private String mall_name;
    private String goods_type;
    private String share_text;
    private String promoted_position;
    private String from_where;
    private String rec_requestid;
    private String video_url;
    /**
     * A primitive int, so an absent count reads as 0.
     */
    private int two_hours_sales;
    /**
     * The ids are boxed Longs in the list as given; the list is null when never set.
     */
    private List<Long> opt_ids;

    public long getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sign() {
        return goods_sign;
    }

    public void setGoods_sign(String goods_sign) {
        this.goods_sign = goods_sign;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public void setGoods_image_url(String goods_image_url) {
        this.goods_image_url = goods_image_url;
    }

    public String getGoods_thumbnail_url() {
        return goods_thumbnail_url;
    }

    public void setGoods_thumbnail_url(String goods_thumbnail_url) {
        this.goods_thumbnail_url = goods_thumbnail_url;
    }

    public List<String> getGoods_gallery_urls() {
        return goods_gallery_urls;
    }

    public void setGoods_gallery_urls(List<String> goods_gallery_urls) {
        this.goods_gallery_urls = goods_gallery_urls;
    }

    public double getMin_group_price() {
        return min_group_price;
    }

    public void setMin_group_price(double min_group_price) {
        this.min_group_price = min_group_price;
    }

    public double getCoupon_discount() {
        return coupon_discount;
    }

    public void setCoupon_discount(double coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public double getCoupons_money() {
        return coupons_money;
    }

    public void setCoupons_money(double coupons_money) {
        this.coupons_money = coupons_money;
    }

    public double getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(double rebate_money) {
        this.rebate_money = rebate_money;
    }

    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
    }

    public Long getCoupon_start_time() {
        return coupon_start_time;
    }

    public void setCoupon_start_time(Long coupon_start_time) {
        this.coupon_start_time = coupon_start_time;
    }

    public Long getCoupon_end_time() {
        return coupon_end_time;
    }

    public void setCoupon_end_time(Long coupon_end_time) {
        this.coupon_end_time = coupon_end_time;
    }

    /**
     * Returns a boxed Long. Comparing two such values with == compares object identity once they
     * fall outside the cached range -128 to 127, so use equals.
     */
    public Long getPromotion_rate() {
        return promotion_rate;
    }

    public void setPromotion_rate(Long promotion_rate) {
        this.promotion_rate = promotion_rate;
    }

    public String getSales_tip() {
        return sales_tip;
    }

    public void setSales_tip(String sales_tip) {
        this.sales_tip = sales_tip;
    }

    public String getMall_name() {
        return mall_name;
    }

    public void setMall_name(String mall_name) {
        this.mall_name = mall_name;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getPromoted_position() {
        return promoted_position;
    }

    public void setPromoted_position(String promoted_position) {
        this.promoted_position = promoted_position;
    }

    public String getFrom_where() {
        return from_where;
    }

    public void setFrom_where(String from_where) {
        this.from_where = from_where;
    }

    public String getRec_requestid() {
        return rec_requestid;
    }

    public void setRec_requestid(String rec_requestid) {
        this.rec_requestid = rec_requestid;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getTwo_hours_sales() {
        return two_hours_sales;
    }

    public void setTwo_hours_sales(int two_hours_sales) {
        this.two_hours_sales = two_hours_sales;
    }

    public List<Long> getOpt_ids() {
        return opt_ids;
    }

    public void setOpt_ids(List<Long> opt_ids) {
        this.opt_ids = opt_ids;
    }
}
