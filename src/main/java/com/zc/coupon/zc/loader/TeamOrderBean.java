/*
 * Mutable record of one team member's order: status code, share amount, order number, goods name,
 * order type, two user ids, buyer name and icon, and create and update times. Every field has a
 * getter and setter that store or return it exactly as given, with no validation, no derived
 * values and only Java's default zero or null before a setter runs.
 */
package com.zc.coupon.zc.loader;

/**
 * An order placed by a team member: status 0 waiting, 1 settled, other invalid.
 */
public class TeamOrderBean {
    private int status;
    /**
     * A double as set, with no rounding or currency scale applied here.
     */
    private double share_money;
    private String order_num;
    /**
     * Both times stay strings exactly as set; nothing here parses or compares them.
     */
    private String create_time;
    private String update_time;
    private String goods_name;
    private int order_type;
    /**
     * Two separate user ids; nothing here links them or checks one against the other.
     */
    private String user_id;
    private String click_user_id;
    private String buyer_name;
    private String buyer_icon;

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; nothing here limits the value to 0 or 1.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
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

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClick_user_id() {
        return click_user_id;
    }

    public void setClick_user_id(String click_user_id) {
        this.click_user_id = click_user_id;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getBuyer_icon() {
        return buyer_icon;
    }

    public void setBuyer_icon(String buyer_icon) {
        this.buyer_icon = buyer_icon;
    }
}
