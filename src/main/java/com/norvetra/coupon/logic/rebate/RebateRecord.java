/*
 * Holds one rebate order record with its statuses, goods lines, money and times. Loaders parse it
 * straight from the JSON answer with fastjson. The JSONObject constructor does the same parse for
 * a message payload and then copies the result field by field. The two screen-only fields,
 * status_text and index, are not part of that copy.
 */
package com.norvetra.coupon.logic.rebate;

import com.alibaba.fastjson.JSON;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * One rebate order record. order_status 2 paid, 4 cancelled, 6 credited, 7 not settled, 8 failed; is_true 0 still matching, 2 not a real order; status is the outcome of an apply (0/1 accepted). status_text and index are set by the screens.
 */
public class RebateRecord {
    public RebateRecord() {
    }

    /**
     * From the JSON of a message payload, which has the same keys.
     */
    public RebateRecord(JSONObject json) {
        // Parses into a temporary record and copies its fields, because a constructor cannot make
        // this the parsed object. A field added to the class must also be added to this list, or
        // records built from payloads will lose it.
        RebateRecord r = JSON.parseObject(json.toString(), RebateRecord.class);
        order_status = r.order_status;
        is_true = r.is_true;
        status = r.status;
        msg_id = r.msg_id;
        auction_infos = r.auction_infos;
        order_num = r.order_num;
        goods_name = r.goods_name;
        rebate_money = r.rebate_money;
        create_time = r.create_time;
        update_time = r.update_time;
        // status_text and index are left out of the copy, so a record built here starts with null
        // and 0 for them.
        failure_info = r.failure_info;
    }

    /**
     * A missing key leaves order_status at 0, which is none of the listed states 2, 4, 6, 7 or 8.
     */
    private int order_status;
    private int is_true;
    /**
     * A missing status also reads as 0, which counts as an accepted apply, so it only has meaning
     * on an apply's answer.
     */
    private int status;
    private String msg_id;
    /**
     * Null when the answer has no auction_infos key; code walking the goods lines must check for
     * that.
     */
    private ArrayList<RebateOrder> auction_infos;
    private String order_num;
    private String goods_name;
    /**
     * rebate_money is a primitive double; a missing key gives 0.
     */
    private double rebate_money;
    private String create_time;
    /**
     * Both times are kept as the server's text and are not parsed here.
     */
    private String update_time;
    private String failure_info;
    private String status_text;
    private int index;

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getIs_true() {
        return is_true;
    }

    public void setIs_true(int is_true) {
        this.is_true = is_true;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public ArrayList<RebateOrder> getAuction_infos() {
        return auction_infos;
    }

    public void setAuction_infos(ArrayList<RebateOrder> auction_infos) {
        this.auction_infos = auction_infos;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(double rebate_money) {
        this.rebate_money = rebate_money;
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

    public String getFailure_info() {
        return failure_info;
    }

    public void setFailure_info(String failure_info) {
        this.failure_info = failure_info;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
