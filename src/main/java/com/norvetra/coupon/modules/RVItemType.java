/*
 * Integer view-type codes that list modules return from getItemType, such as TYPE_IMAGE,
 * TYPE_MAIGIN, TYPE_TLJ_GRID and TYPE_NEW_USER_COUPON in this package. The fields are public
 * static but not final, so they can be reassigned at runtime.
 */
package com.norvetra.coupon.modules;

public class RVItemType {
    public static int TYPE_ENTRANCE_GRID = 1;
    public static int TYPE_ENTRANCE = 2;
    public static int TYPE_STORE = 3;
    public static int TYPE_COUPON = 4;
    public static int TYPE_HOME_TITLE = 5;
    /**
     * The negative codes from -1 to -5 cover load states. Content rows use positive codes, and
     * TYPE_ENTRY_ADD sits well above them.
     */
    public static int TYPE_LOADDONE = -2;
    public static int TYPE_LOADFAIL = -3;
    public static int TYPE_LOADERROR = -4;
    public static int TYPE_LOADING = -5;
    public static int TYPE_LOADINGMORE = -1;
    public static int TYPE_COUPON_ADDQQ = 6;
    public static int TYPE_TAOKE = 7;
    public static int TYPE_BANNER = 8;
    public static int TYPE_SHARE_REWARD_ARRIVEDACCOUNT = 9;
    public static int TYPE_SHARE_REWARD_EXPIRY = 10;
    public static int TYPE_SHARE_REWARD_RECEIVE = 11;
    public static int TYPE_SHARE_REWARD_NODATA = 12;
    public static int TYPE_TLJ_GRID = 13;
    public static int TYPE_NEW_USER_COUPON = 14;
    public static int TYPE_IMAGE = 15;


    public static int MODULE_ENTRYS_GRIDE_2 = 16;
    public static int MODULE_ENTRYS_COLUMN_2 = 17;
    public static int TYPE_ENTRY_GROUP_1 = 18;
    public static int TYPE_MAIGIN = 19;
    public static int TYPE_ENTRY_GROUP_2 = 20;

    public static int TYPE_ENTRY_ADD = 1000;
}
