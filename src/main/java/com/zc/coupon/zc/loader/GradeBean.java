/*
 * Plain data holder for a grade record: the grade number and name, progress text and value, the
 * next grade's name, a raise ratio and an integral count. Each field has a getter and setter, and
 * the class has no other logic.
 */
package com.zc.coupon.zc.loader;

/**
 * Gson fills this when it appears as the gradeBean field of a parsed TeamBean. Gson matches JSON
 * keys to these exact field names, so renaming a field stops its key from being read. Keys missing
 * from the JSON leave 0, 0.0 or null.
 */
public class GradeBean {
    private int grade;
    private String grade_name;
    private String progress_info;
    private double progress;
    private int is_translate;
    private String next_gradename;
    private double raise_ratio;
    private int integral;
    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getProgress_info() {
        return progress_info;
    }

    public void setProgress_info(String progress_info) {
        this.progress_info = progress_info;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public int getIs_translate() {
        return is_translate;
    }

    public void setIs_translate(int is_translate) {
        this.is_translate = is_translate;
    }

    public String getNext_gradename() {
        return next_gradename;
    }

    public void setNext_gradename(String next_gradename) {
        this.next_gradename = next_gradename;
    }

    public double getRaise_ratio() {
        return raise_ratio;
    }

    public void setRaise_ratio(double raise_ratio) {
        this.raise_ratio = raise_ratio;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
