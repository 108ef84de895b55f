/*
 * Data holder for a team record from the server. It holds the owner's id, name, icon and grade,
 * member and order counts, a monthly bonus amount, the team id, and nested GradeBean and
 * UpGradeBean objects, each with a plain getter and setter.
 */
package com.zc.coupon.zc.loader;

/**
 * Gson builds this in BindWxLoader and TeamInfoLoader from the reply JSON. JSON keys are matched
 * to these field names, so nested objects are read only under the keys gradeBean and upGradeBean.
 * Missing keys leave 0, 0.0 or null.
 */
public class TeamBean {

    private int id;
    private String user_id;
    private String user_name;
    private String user_icon;
    /**
     * Held as a String here, unlike the int grade fields in the member beans.
     */
    private String user_grade;
    private int member_count;
    private int order_count;
    private double month_bonus;
    private GradeBean gradeBean;
    private UpGradeBean upGradeBean;
    private String team_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_grade() {
        return user_grade;
    }

    public void setUser_grade(String user_grade) {
        this.user_grade = user_grade;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public double getMonth_bonus() {
        return month_bonus;
    }

    public void setMonth_bonus(double month_bonus) {
        this.month_bonus = month_bonus;
    }

    public GradeBean getGradeBean() {
        return gradeBean;
    }

    public void setGradeBean(GradeBean gradeBean) {
        this.gradeBean = gradeBean;
    }

    public UpGradeBean getUpGradeBean() {
        return upGradeBean;
    }

    public void setUpGradeBean(UpGradeBean upGradeBean) {
        this.upGradeBean = upGradeBean;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
}
