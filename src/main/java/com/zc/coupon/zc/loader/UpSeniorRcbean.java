/*
 * Plain data holder for three measures. Each is stored as a current value, a max_ counterpart and
 * an _info text. Nothing here compares or checks them: numeric fields stay 0 or 0.0 and text
 * fields stay null until a setter fills them.
 */
package com.zc.coupon.zc.loader;

public class UpSeniorRcbean {


    /**
     * zsrc_offline, its text and max_zsrc_offline form the first triple.
     */
    private int zsrc_offline;
    private String zsrc_offline_info;
    private int max_zsrc_offline;
    /**
     * all_offlinerc, its text and max_all_offlinerc form the second triple.
     */
    private int all_offlinerc;
    private String all_offlinerc_info;
    private int max_all_offlinerc;
    /**
     * thirty_income and max_thirty_income are doubles, so they can hold fractional amounts, unlike
     * the int counts above.
     */
    private double thirty_income;
    private String thirty_income_info;
    private double max_thirty_income;

    public int getZsrc_offline() {
        return zsrc_offline;
    }

    public void setZsrc_offline(int zsrc_offline) {
        this.zsrc_offline = zsrc_offline;
    }

    public String getZsrc_offline_info() {
        return zsrc_offline_info;
    }

    public void setZsrc_offline_info(String zsrc_offline_info) {
        this.zsrc_offline_info = zsrc_offline_info;
    }

    public int getMax_zsrc_offline() {
        return max_zsrc_offline;
    }

    public void setMax_zsrc_offline(int max_zsrc_offline) {
        this.max_zsrc_offline = max_zsrc_offline;
    }

    public int getAll_offlinerc() {
        return all_offlinerc;
    }

    public void setAll_offlinerc(int all_offlinerc) {
        this.all_offlinerc = all_offlinerc;
    }

    public String getAll_offlinerc_info() {
        return all_offlinerc_info;
    }

    public void setAll_offlinerc_info(String all_offlinerc_info) {
        this.all_offlinerc_info = all_offlinerc_info;
    }

    public int getMax_all_offlinerc() {
        return max_all_offlinerc;
    }

    public void setMax_all_offlinerc(int max_all_offlinerc) {
        this.max_all_offlinerc = max_all_offlinerc;
    }

    /**
     * Uses the same thirty_income names as UpRcBean, so code reading either bean can treat that
     * measure alike.
     */
    public double getThirty_income() {
        return thirty_income;
    }

    public void setThirty_income(double thirty_income) {
        this.thirty_income = thirty_income;
    }

    public String getThirty_income_info() {
        return thirty_income_info;
    }

    public void setThirty_income_info(String thirty_income_info) {
        this.thirty_income_info = thirty_income_info;
    }

    public double getMax_thirty_income() {
        return max_thirty_income;
    }

    public void setMax_thirty_income(double max_thirty_income) {
        this.max_thirty_income = max_thirty_income;
    }
}
