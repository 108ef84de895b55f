/*
 * Holds one income record, filled either from a JSONObject by the second constructor or field by
 * field through the setters; the getters return the stored values unchanged.
 */
package com.norvetra.coupon.logic.money;

import org.json.JSONObject;

/**
 * One income record: money in yuan (negative for spending), create_time as "yyyy-MM-dd HH:mm:ss.0".
 */
public class IncomeDetailBean {
    public IncomeDetailBean() {
    }

    /**
     * Missing keys do not throw: money falls back to 0, and each text field falls back to
     * optString's empty-string default, so a record built from a partial object has no null text
     * fields.
     */
    public IncomeDetailBean(JSONObject json) {
        money = json.optDouble("money", 0);
        order_num = json.optString("order_num");
        create_time = json.optString("create_time");
        info = json.optString("info");
    }

    private double money;
    private String order_num;
    private String create_time;
    private String info;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
