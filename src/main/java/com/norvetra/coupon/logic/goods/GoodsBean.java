/*
 * Data holder for one goods item, filled by fastjson in ClipboardSearchLoader and
 * DtkGoodsSortFenyeLoader from item JSON whose keys match the snake_case property names.
 * getPromoted_position is the only method with logic: it returns "default" instead of a null or
 * empty value. DtkGoodsSortFenyeLoader reads coupons_denomination and goods_price to work out
 * coupon thresholds. It also checks coupons_money in the raw JSON before a bean is made.
 */
package com.norvetra.coupon.logic.goods;

import android.text.TextUtils;

import java.util.List;

/**
 * No constructor is declared, so fastjson creates instances with the implicit no-argument one and
 * then calls the setters; keys absent from the JSON leave 0 in numeric fields and null in the
 * others.
 */
public class GoodsBean {

    private int coupons_residual;//优惠券剩余量
    private String id;
    private String goods_id;
    private String goods_name;
    private String goods_image;
    private String goods_info_url;
    private String goods_type;
    private String goods_link;
    /**
     * Compared with the threshold parsed out of coupons_denomination in
     * DtkGoodsSortFenyeLoader.calculateCoupons: a price of 120 against "满100元减20元" meets the 100
     * threshold.
     */
    private double goods_price;
    private double income_ratio;
    private double commission;
    private String shop_wang;
    private String shop_id;
    private String shop_name;
    private String shop_type;
    private String coupons_id;
    private int coupons_num;
    /**
     * calculateCoupons expects text holding 满, 减 and 元, such as "满100元减20元"; the number between 满
     * and the first 元 is the threshold and the number between 减 and the last 元 is the discount.
     */
    private String coupons_denomination;
    private String start_time;
    private String end_time;
    private String coupons_link;
    private String promote_links;
    private int need_share;
    private int goods_insales;//销量
    private String from_where;//平台来源
    private double rebate_money;//返利概算
    /**
     * Items whose JSON value here is negative are dropped by DtkGoodsSortFenyeLoader.onParseBean
     * before any bean is built.
     */
    private double coupons_money;//优惠券额概算
    /**
     * Held as an int, unlike the other money amounts in this class, which are doubles.
     */
    private int cut_money;//自购淘礼金概算
    private String rec_requestid;
    private String pid;
    /**
     * Held as a string, while the overall sales count goods_insales is an int.
     */
    private String two_hours_sales;//2小时销量
    private String promoted_position;//推荐位
    /**
     * The getter and setter pass the array itself, so a caller that changes its elements changes
     * the bean.
     */
    private String[] small_images;
    private String share_text;
    private String video_url;

    public double getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(double rebate_money) {
        this.rebate_money = rebate_money;
    }

    public double getCoupons_money() {
        return coupons_money;
    }

    public void setCoupons_money(double coupons_money) {
        this.coupons_money = coupons_money;
    }

    public int getCut_money() {
        return cut_money;
    }

    public void setCut_money(int cut_money) {
        this.cut_money = cut_money;
    }

    /**
     * Declared between the accessors but filled like the other fields through setMaterial; null
     * when the JSON has no "material" key.
     */
    private List<Category> material;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_info_url() {
        return goods_info_url;
    }

    public void setGoods_info_url(String goods_info_url) {
        this.goods_info_url = goods_info_url;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_link() {
        return goods_link;
    }

    public void setGoods_link(String goods_link) {
        this.goods_link = goods_link;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public double getIncome_ratio() {
        return income_ratio;
    }

    public void setIncome_ratio(double income_ratio) {
        this.income_ratio = income_ratio;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }


    public String getShop_wang() {
        return shop_wang;
    }

    public void setShop_wang(String shop_wang) {
        this.shop_wang = shop_wang;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getCoupons_id() {
        return coupons_id;
    }

    public void setCoupons_id(String coupons_id) {
        this.coupons_id = coupons_id;
    }

    public int getCoupons_num() {
        return coupons_num;
    }

    public void setCoupons_num(int coupons_num) {
        this.coupons_num = coupons_num;
    }

    public int getCoupons_residual() {
        return coupons_residual;
    }

    public void setCoupons_residual(int coupons_residual) {
        this.coupons_residual = coupons_residual;
    }

    public String getCoupons_denomination() {
        return coupons_denomination;
    }

    public void setCoupons_denomination(String coupons_denomination) {
        this.coupons_denomination = coupons_denomination;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCoupons_link() {
        return coupons_link;
    }

    public void setCoupons_link(String coupons_link) {
        this.coupons_link = coupons_link;
    }

    public String getPromote_links() {
        return promote_links;
    }

    public int getGoods_insales() {
        return goods_insales;
    }

    public void setGoods_insales(int goods_insales) {
        this.goods_insales = goods_insales;
    }

    public String getFrom_where() {
        return from_where;
    }

    public void setFrom_where(String from_where) {
        this.from_where = from_where;
    }

    public void setPromote_links(String promote_links) {
        this.promote_links = promote_links;
    }

    public int getNeed_share() {
        return need_share;
    }

    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
    }

    /**
     * Declared after its accessors; fastjson still fills it through setShare_money like the other
     * properties.
     */
    private double share_money;//分享赚金额

    public void setNeed_share(int need_share) {
        this.need_share = need_share;
    }

    public String getRec_requestid() {
        return rec_requestid;
    }

    public void setRec_requestid(String rec_requestid) {
        this.rec_requestid = rec_requestid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTwo_hours_sales() {
        return two_hours_sales;
    }

    public void setTwo_hours_sales(String two_hours_sales) {
        this.two_hours_sales = two_hours_sales;
    }

    /**
     * Callers never get null or an empty string here: a missing or "" value returns "default",
     * while any other value, such as "top", comes back as stored. The setter keeps the raw value.
     */
    public String getPromoted_position() {
        if (TextUtils.isEmpty(promoted_position)){
            return "default";
        }
        return promoted_position;
    }

    public void setPromoted_position(String promoted_position) {
        this.promoted_position = promoted_position;
    }

    public String[] getSmall_images() {
        return small_images;
    }

    public void setSmall_images(String[] small_images) {
        this.small_images = small_images;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public List<Category> getMaterial() {
        return material;
    }

    public void setMaterial(List<Category> material) {
        this.material = material;
    }
}
