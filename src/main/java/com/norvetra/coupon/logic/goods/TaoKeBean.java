/*
 * Holds one item record as plain fields with no logic. Several prices and the rate are text that a
 * caller must parse before doing sums, while the ids and counts are numbers.
 */
package com.norvetra.coupon.logic.goods;

/**
 * A recommended Taobao item.
 */
public class TaoKeBean {
    private String item_url;
    private String nick;
    /**
     * num_iid is a primitive long, so a missing id reads as 0.
     */
    private long num_iid;
    private String pict_url;
    private String provcity;
    /**
     * The prices are Strings, so arithmetic needs parsing first: Double.parseDouble("19.90") gives
     * 19.9, a null value throws NullPointerException, and text that is not a number throws
     * NumberFormatException.
     */
    private String reserve_price;
    private int seller_id;
    /**
     * The getter returns this very array, so a caller that writes into it changes the bean; the
     * array is null when never set.
     */
    private String[] previewimage;
    private String title;
    private int user_type;
    /**
     * A primitive int, so an absent sales count reads as 0.
     */
    private int volume;
    private String zk_final_price;
    /**
     * tkRate is text as well and needs the same parsing before use.
     */
    private String tkRate;
    private String from_where;
    /**
     * Unlike the prices, share_money is a double and reads as 0.0 when absent.
     */
    private double share_money;

    public String getItem_url() {
        return item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(long num_iid) {
        this.num_iid = num_iid;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public String getProvcity() {
        return provcity;
    }

    public void setProvcity(String provcity) {
        this.provcity = provcity;
    }

    public String getReserve_price() {
        return reserve_price;
    }

    public void setReserve_price(String reserve_price) {
        this.reserve_price = reserve_price;
    }

    public int getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(int seller_id) {
        this.seller_id = seller_id;
    }

    public String[] getPreviewimage() {
        return previewimage;
    }

    public void setPreviewimage(String[] previewimage) {
        this.previewimage = previewimage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getZk_final_price() {
        return zk_final_price;
    }

    public void setZk_final_price(String zk_final_price) {
        this.zk_final_price = zk_final_price;
    }

    public String getTkRate() {
        return tkRate;
    }

    public void setTkRate(String tkRate) {
        this.tkRate = tkRate;
    }

    public String getFrom_where() {
        return from_where;
    }

    public void setFrom_where(String from_where) {
        this.from_where = from_where;
    }

    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
    }
}
