/*
 * Holds one recommended product from the Taobao affiliate listing. It keeps the affiliate and
 * plain item links, seller nickname, ID and type, shop name, region, main and small images, title,
 * sales volume and prices. It is a plain data holder with no logic: every setter stores its value
 * unchanged and every getter returns it. Prices and tkRate are kept as strings, so anything
 * comparing or summing them must parse them first. The field names match the keys
 * SearchRecommendLoader reads from each item, such as numIid, zkFinalPrice and smallImages.
 */
package com.norvetra.coupon.logic.goods;

import java.util.List;

/**
 * 淘宝客推荐Bean
 */
public class RecommendBean {

	/** 淘宝客链接 */
	private String clickUrl;
	/** 淘宝的原链接 */
	private String itemUrl;
	/** 卖家昵称 */
	private String nick;
	/** 商品ID */
	private long numIid;
	/** 主图地址 */
	private String pictUrl;
	/** 区域 */
	private String provcity;
	/** 一口价 */
	private String reservePrice;
	/** 卖家ID */
	private int sellerId;
	/** 店铺名 */
	private String shopTitle;
	/** 商品小图列表 */
	private List<String> smallImages;
	/** 商品标题 */
	private String title;
	private String tkRate;
	/** 卖家类型 */
	private int userType;
	/** 销量 */
	private int volume;
	/** 折扣价格 */
	private String zkFinalPrice;
	private String zkFinalPriceWap;

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	
	public String getClickUrl() {
		return clickUrl;
	}
	
	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}
	
	public String getItemUrl() {
		return itemUrl;
	}
	
	public void setNick(String nick) {
		this.nick = nick;
	}
	
	public String getNick() {
		return nick;
	}
	
	/**
	 * numIid is held as a long and sellerId as an int, the same widths SearchRecommendLoader uses
	 * when it reads these keys.
	 */
	public void setNumIid(long numIid) {
		this.numIid = numIid;
	}
	
	public long getNumIid() {
		return numIid;
	}
	
	public void setPictUrl(String pictUrl) {
		this.pictUrl = pictUrl;
	}
	
	public String getPictUrl() {
		return pictUrl;
	}

	public void setProvcity(String provcity) {
		this.provcity = provcity;
	}
	
	public String getProvcity() {
		return provcity;
	}

	public void setReservePrice(String reservePrice) {
		this.reservePrice = reservePrice;
	}
	
	public String getReservePrice() {
		return reservePrice;
	}
	
	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
	}
	
	public int getSellerId() {
		return sellerId;
	}
	
	public void setShopTitle(String shopTitle) {
		this.shopTitle = shopTitle;
	}
	
	public String getShopTitle() {
		return shopTitle;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so changes made to it later are visible
	 * through getSmallImages.
	 */
	public void setSmallImages(List<String> smallImages) {
		this.smallImages = smallImages;
	}
	
	public List<String> getSmallImages() {
		return smallImages;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTkRate(String tkRate) {
		this.tkRate = tkRate;
	}

	public String getTkRate() {
		return tkRate;
	}
	
	public void setUserType(int userType) {
		this.userType = userType;
	}
	
	public int getUserType() {
		return userType;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
	
	public int getVolume() {
		return volume;
	}

	public void setZkFinalPrice(String zkFinalPrice) {
		this.zkFinalPrice = zkFinalPrice;
	}
	
	public String getZkFinalPrice() {
		return zkFinalPrice;
	}

	public void setZkFinalPriceWap(String zkFinalPriceWap) {
		this.zkFinalPriceWap = zkFinalPriceWap;
	}

	public String getZkFinalPriceWap() {
		return zkFinalPriceWap;
	}
}
