/*
 * Carries one tracking event as plain string fields, each with a getter and a setter. A serializer
 * that works by property name writes it with exactly these key names, underscores included. Every
 * value is held as text, counts and the timestamp included.
 */
package com.norvetra.daguan;

/**
 * One recommendation-tracking event (timestamp in seconds).
 */
public class UserAction {
    private String userid;
    private String imei;
    private String cid;
    private String itemid;
    private String action_type;
    /**
     * action_num is text like the rest; code that counts with it must parse it first.
     */
    private String action_num;
    private String action_detail;
    private String scene_type;
    /**
     * A seconds value is ten digits or more, and TimeFormat.getDate reads any such run of digits
     * as milliseconds. Multiply by 1000 before using it as a date there.
     */
    private String timestamp;
    /**
     * Copied as given; nothing in the class links it to any other field.
     */
    private String rec_requestid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getAction_num() {
        return action_num;
    }

    public void setAction_num(String action_num) {
        this.action_num = action_num;
    }

    public String getAction_detail() {
        return action_detail;
    }

    public void setAction_detail(String action_detail) {
        this.action_detail = action_detail;
    }

    public String getScene_type() {
        return scene_type;
    }

    public void setScene_type(String scene_type) {
        this.scene_type = scene_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRec_requestid() {
        return rec_requestid;
    }

    public void setRec_requestid(String rec_requestid) {
        this.rec_requestid = rec_requestid;
    }
}
