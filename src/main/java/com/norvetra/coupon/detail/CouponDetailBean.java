/*
 * Carries the detail record of one goods item as loose strings, one field per section of the
 * detail page, each behind a plain getter and setter with no checks or parsing. Readers decide the
 * format: ItemInfoModule parses itemInfo and deliveryInfo as JSON objects, while every other field
 * is stored and returned exactly as given, null included.
 */
package com.norvetra.coupon.detail;

/**
 * Every field starts null and stays so until its setter runs; nothing in this class fills them.
 */
public class CouponDetailBean {

    //描述信息
    private String descInfo;
    //商品sku
    private String skuInfo;
    //商品价格信息
    private String priceInfo;
    //商品基本信息
    private String itemInfo;
    //用户评价
    private String rateInfo;
    //销售信息（销量，库存等）
    private String stockInfo;

    //详情图片
    private String mobileDescInfo;

    public String getDescInfo() {
        return descInfo;
    }

    public void setDescInfo(String descInfo) {
        this.descInfo = descInfo;
    }

    public String getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(String skuInfo) {
        this.skuInfo = skuInfo;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(String priceInfo) {
        this.priceInfo = priceInfo;
    }

    /**
     * ItemInfoModule reads this as JSON text whose "title" key must be present; a missing title or
     * unparseable text skips the rest of that row's binding.
     */
    public String getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }

    public String getRateInfo() {
        return rateInfo;
    }

    public void setRateInfo(String rateInfo) {
        this.rateInfo = rateInfo;
    }

    public String getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(String stockInfo) {
        this.stockInfo = stockInfo;
    }

    public String getMobileDescInfo() {
        return mobileDescInfo;
    }

    public void setMobileDescInfo(String mobileDescInfo) {
        this.mobileDescInfo = mobileDescInfo;
    }

    public String getSellerInfo() {
        return sellerInfo;
    }

    public void setSellerInfo(String sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    //卖家信息
    private String sellerInfo;

    /**
     * Read as a JSON object holding a "carriageList" array; the first entry's "price" string
     * decides whether the free-shipping badge stays visible.
     */
    public String getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(String deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    //配送信息
    private String deliveryInfo;
    private String storeInfo;//店铺信息
    private String itemBuyInfo;//已购人员信息
    private String couponInfo;//优惠券信息

    private String devInfo;

    public String getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(String storeInfo) {
        this.storeInfo = storeInfo;
    }

    public String getItemBuyInfo() {
        return itemBuyInfo;
    }

    public void setItemBuyInfo(String itemBuyInfo) {
        this.itemBuyInfo = itemBuyInfo;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(String couponInfo) {
        this.couponInfo = couponInfo;
    }

    public String getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(String devInfo) {
        this.devInfo = devInfo;
    }
}
