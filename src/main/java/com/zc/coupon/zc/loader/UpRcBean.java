/*
 * Plain data holder for three measures. Each is kept as a value with a max_ counterpart and an
 * _info text, and no method here relates them to each other.
 */
package com.zc.coupon.zc.loader;

public class UpRcBean {


    /**
     * Counts are ints that default to 0 until set, so an unset count cannot be told apart from a
     * real zero.
     */
    private int zs_offline;
    private int max_zs_offline;
    private int all_offline;
    private int max_all_offline;
    /**
     * The income pair uses double, which allows fractional amounts, unlike the int counts above.
     */
    private double thirty_income;
    private double max_thirty_income;

    public int getZs_offline() {
        return zs_offline;
    }

    public void setZs_offline(int zs_offline) {
        this.zs_offline = zs_offline;
    }

    public int getMax_zs_offline() {
        return max_zs_offline;
    }

    public void setMax_zs_offline(int max_zs_offline) {
        this.max_zs_offline = max_zs_offline;
    }

    public int getAll_offline() {
        return all_offline;
    }

    public void setAll_offline(int all_offline) {
        this.all_offline = all_offline;
    }

    public int getMax_all_offline() {
        return max_all_offline;
    }

    public void setMax_all_offline(int max_all_offline) {
        this.max_all_offline = max_all_offline;
    }

    public double getThirty_income() {
        return thirty_income;
    }

    public void setThirty_income(double thirty_income) {
        this.thirty_income = thirty_income;
    }

    public double getMax_thirty_income() {
        return max_thirty_income;
    }

    public void setMax_thirty_income(double max_thirty_income) {
        this.max_thirty_income = max_thirty_income;
    }



    /**
     * Text for each of the three measures, declared apart from the numbers; each stays null until
     * set, so callers must handle null before display.
     */
    private String zs_offline_info;
    private String all_offline_info;
    private String thirty_income_info;

    public String getZs_offline_info() {
        return zs_offline_info;
    }

    public void setZs_offline_info(String zs_offline_info) {
        this.zs_offline_info = zs_offline_info;
    }

    public String getAll_offline_info() {
        return all_offline_info;
    }

    public void setAll_offline_info(String all_offline_info) {
        this.all_offline_info = all_offline_info;
    }

    public String getThirty_income_info() {
        return thirty_income_info;
    }

    public void setThirty_income_info(String thirty_income_info) {
        this.thirty_income_info = thirty_income_info;
    }
}
