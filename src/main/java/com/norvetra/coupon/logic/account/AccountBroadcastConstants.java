/*
 * Action strings for account-related broadcast intents; BindInviteCodeLoader sends
 * BIND_INVITECODE_SUCCESS after a successful bind, and any receiver must filter on these same
 * values.
 */
package com.norvetra.coupon.logic.account;

public class AccountBroadcastConstants {
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_FAIL = "login_fail";
    public static final String NOT_LOGIN = "not_login";
    public static final String LOGOUT_SUCCESS = "logout_success";
    public static final String LOGOUT_FAIL = "logout_fail";
    public static final String UPLOAD_SUCCESS = "upload_success";
    public static final String UPLOAD_FAIL = "upload_fail";
    public static final String BIND_INVITECODE_SUCCESS = "bind_invitecode_success";
}
