/*
 * Holds one order record for a share-reward list as plain fields with no logic. status picks which
 * state is shown, and index is a separate field set by whoever fills the list.
 */
package com.norvetra.coupon.logic.goods;

/**
 * One share-reward order: status 0 waiting, 1 credited, other failed; index is the list position shown.
 */
public class ShareRewardOrderBean {
    private String platform;
    /**
     * Any value other than 0 or 1, including a negative one, falls in the failed group.
     */
    private int status;
    /**
     * Amounts are doubles, so a sum such as 0.1 + 0.2 comes out as 0.30000000000000004; format
     * before display.
     */
    private double share_money;
    private String goods_id;
    private String goods_name;
    private String goods_image;
    private double goods_price;
    /**
     * The order number and goods id are text, so long digit runs and leading zeros stay as
     * received.
     */
    private String order_num;
    private String order_from;
    /**
     * Both times stay as text; nothing here parses or orders them.
     */
    private String create_time;
    private String update_time;
    /**
     * index is not kept in step with any list position. Whoever fills the list must set it, and it
     * is 0 until then.
     */
    private int index;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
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

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getOrder_from() {
        return order_from;
    }

    public void setOrder_from(String order_from) {
        this.order_from = order_from;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
