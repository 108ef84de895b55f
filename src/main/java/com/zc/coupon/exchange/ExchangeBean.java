/*
 * Holds one withdrawal record as a bean whose field names match the server's keys, with a getter
 * and setter for each.
 */
package com.zc.coupon.exchange;

/**
 * One withdrawal record: status 1 succeeded, 2 failed, other in review; money in yuan.
 */
public class ExchangeBean {
    /**
     * A missing status key leaves 0, which falls in the in-review case, not success or failure.
     */
    private int status;
    private String info;
    /**
     * A primitive double, so a missing amount reads as 0 yuan.
     */
    private double money;
    /**
     * type is kept as the server's text and not checked here.
     */
    private String type;
    private String order_num;
    private String account;
    private String account_name;
    /**
     * Both times stay as the server's text; TimeFormat can read them and format them for display.
     */
    private String create_time;
    private String update_time;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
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
}
