package com.norvetra.coupon.logic.account;

import com.my.m.user.User;

/**
 * The user of the legacy account loaders: the app's User with the fields that only they read. The
 * user that UserManager holds is one, so that those loaders can cast it.
 */
public class CouponUser extends User {
    private int sex;
    private String birthday;
    private String create_time;
    private String qq_app_id;
    private String wechat_app_id;
    private String easemob_password;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getQq_app_id() {
        return qq_app_id;
    }

    public void setQq_app_id(String qq_app_id) {
        this.qq_app_id = qq_app_id;
    }

    public String getWechat_app_id() {
        return wechat_app_id;
    }

    public void setWechat_app_id(String wechat_app_id) {
        this.wechat_app_id = wechat_app_id;
    }

    public String getEasemob_password() {
        return easemob_password;
    }

    public void setEasemob_password(String easemob_password) {
        this.easemob_password = easemob_password;
    }
}
