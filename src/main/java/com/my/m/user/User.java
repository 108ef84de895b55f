/*
 * Holds a user profile as Gson reads it from, and writes it to, JSON: every field is a String,
 * named by its JSON key, and left null when the key is absent. UserManager keeps the current user
 * as this JSON in shared preferences and copies it into a CouponUser by field name. Renaming a
 * field therefore drops that value from server responses and from the stored copy.
 */
package com.my.m.user;

/**
 * The signed-in user, as the user endpoints send it; fields are named by their JSON keys.
 */
public class User {
    /**
     * Login state rests on this field alone: UserManager.isLogin treats a null or empty user_id as
     * logged out, and setUser passes it to the income loader.
     */
    private String user_id;
    private String id;
    private String name;
    /**
     * One of the keys UserInfoCallbackLoader can look a user up by, and the key its cache is
     * filled under for a phone lookup.
     */
    private String phone;
    /**
     * Together with name, gender, province and city, this is one of the five fields that
     * uploadUserInfo sends. After an ok response UploadLoader writes each one back only when the
     * sent value was non-empty.
     */
    private String icon_url;
    private String gender;
    private String province;
    private String city;
    private String realName;
    private String wechat;
    private String unionid;
    private String qq;
    /**
     * Another UserInfoCallbackLoader lookup key, after phone and user_id in its search order.
     */
    private String taobao_id;
    private String relation_id;
    private String special_id;
    private String invitation_code;
    private String friend_code;
    private String alipay_account;
    private String alipay_name;
    private String wx_account;
    private String wx_name;
    private String alim_pwd;

    /**
     * Gson reads and writes the fields directly, not these accessors, so the underscore names of
     * the getters and setters have no effect on the JSON. No setter checks its value, and each one
     * accepts null.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getTaobao_id() {
        return taobao_id;
    }

    public void setTaobao_id(String taobao_id) {
        this.taobao_id = taobao_id;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getFriend_code() {
        return friend_code;
    }

    public void setFriend_code(String friend_code) {
        this.friend_code = friend_code;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public String getWx_account() {
        return wx_account;
    }

    public void setWx_account(String wx_account) {
        this.wx_account = wx_account;
    }

    public String getWx_name() {
        return wx_name;
    }

    public void setWx_name(String wx_name) {
        this.wx_name = wx_name;
    }

    public String getAlim_pwd() {
        return alim_pwd;
    }

    public void setAlim_pwd(String alim_pwd) {
        this.alim_pwd = alim_pwd;
    }
}
