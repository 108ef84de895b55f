/*
 * Plain data holder for one member row: ids, name and icon, order counts, timestamps, grade, an
 * effective flag, a nested UpGradeBean and several counters kept as strings. Every accessor except
 * getUser_name reads or writes its field directly. getUser_name substitutes a fallback when the
 * stored name is empty.
 */
package com.zc.coupon.zc.loader;

import android.text.TextUtils;

public class MemberBean {
    private int id;
    private String team_id;
    private String user_id;
    private String user_name;
    private String user_icon;
    /**
     * The counts are ints, so an unset value reads as 0 rather than null.
     */
    private int useroffline_count;
    private int userorder_count;
    private String create_time;
    private String update_time;
    private int user_grade;
    private int is_effective;
    private String shifu_id;
    private UpGradeBean upGradeBean;
    private String up_rc_time;
    private String up_rc_member_count;
    private String up_rc_child_rccount;
    private String rc_name;
    private int wx_show;
    private String wx_account;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_effective() {
        return is_effective;
    }

    public void setIs_effective(int is_effective) {
        this.is_effective = is_effective;
    }

    public String getShifu_id() {
        return shifu_id;
    }

    public void setShifu_id(String shifu_id) {
        this.shifu_id = shifu_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getUser_grade() {
        return user_grade;
    }

    public void setUser_grade(int user_grade) {
        this.user_grade = user_grade;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Chooses a display name in order. A non-empty stored name is returned as is. Otherwise, an id
     * longer than six characters gives the fixed prefix plus the id's last six characters; for
     * example, id 1234567890 yields the prefix followed by 567890. An id of one to six characters
     * is returned unchanged.
     */
    public String getUser_name() {
        if (!TextUtils.isEmpty(this.user_name)) {
            return user_name;
        }
        if (!TextUtils.isEmpty(user_id) && user_id.length() > 6) {
            // The start index length - 6 is at least 1 here, so exactly the last six characters
            // are kept.
            return "小草" + user_id.substring(user_id.length() - 6, user_id.length());
        }
        if (!TextUtils.isEmpty(user_id) && user_id.length() > 0) {
            return "" + user_id;
        }
        // This is reached only when both name and id are null or empty, so the caller gets null or
        // an empty string.
        return this.user_name;
    }

    /**
     * Stores the raw name, which getUser_name replaces with a fallback whenever it is empty.
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getUseroffline_count() {
        return useroffline_count;
    }

    public void setUseroffline_count(int useroffline_count) {
        this.useroffline_count = useroffline_count;
    }

    public int getUserorder_count() {
        return userorder_count;
    }

    public void setUserorder_count(int userorder_count) {
        this.userorder_count = userorder_count;
    }

    public String getWx_account() {
        return wx_account;
    }

    public void setWx_account(String wx_account) {
        this.wx_account = wx_account;
    }

    public int getWx_show() {
        return wx_show;
    }

    public void setWx_show(int wx_show) {
        this.wx_show = wx_show;
    }

    public UpGradeBean getUpGradeBean() {
        return upGradeBean;
    }

    public void setUpGradeBean(UpGradeBean upGradeBean) {
        this.upGradeBean = upGradeBean;
    }

    public String getUp_rc_time() {
        return up_rc_time;
    }

    public void setUp_rc_time(String up_rc_time) {
        this.up_rc_time = up_rc_time;
    }

    public String getUp_rc_member_count() {
        return up_rc_member_count;
    }

    public void setUp_rc_member_count(String up_rc_member_count) {
        this.up_rc_member_count = up_rc_member_count;
    }

    public String getUp_rc_child_rccount() {
        return up_rc_child_rccount;
    }

    public void setUp_rc_child_rccount(String up_rc_child_rccount) {
        this.up_rc_child_rccount = up_rc_child_rccount;
    }

    public String getRc_name() {
        return rc_name;
    }

    public void setRc_name(String rc_name) {
        this.rc_name = rc_name;
    }
}
