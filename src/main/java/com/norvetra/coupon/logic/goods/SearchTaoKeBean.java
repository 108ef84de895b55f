/*
 * Holds one Taobao affiliate search result: title, picture link, openId, affiliate and Tmall
 * flags, tkRate, share requirement and amount, price and source. It is a plain data holder whose
 * setters store values unchanged and whose getters return them.
 */
package com.norvetra.coupon.logic.goods;

/**
 * 淘宝客搜索Bean
 */
public class SearchTaoKeBean {

	/** 标题 */
	private String title;
	/** 图片链接 */
	private String picUrl;
	private String openId;
	/** 是否淘宝客 */
	private boolean istk = true;
	/** 是否天猫店 */
	private boolean mall;
	private String tkRate;
	/** 是否需要分享 */
	private int need_share;
	private double share_money;
	private String price;
	private String from_where;

	/**
	 * share_money is a double while price and tkRate are strings, so only share_money can be used
	 * in arithmetic without parsing.
	 */
	public double getShare_money() {
		return share_money;
	}

	public void setShare_money(double share_money) {
		this.share_money = share_money;
	}

	public String getFrom_where() {
		return from_where;
	}

	public void setFrom_where(String from_where) {
		this.from_where = from_where;
	}

	public String getTkRate() {
		return tkRate;
	}

	public void setTkRate(String tkRate) {
		this.tkRate = tkRate;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * istk starts as true from its initialiser, so a bean never passed to setIstk reports itself
	 * as an affiliate item; only setIstk(false) changes that.
	 */
	public boolean istk() {
		return istk;
	}

	public void setIstk(boolean istk) {
		this.istk = istk;
	}

	public boolean isMall() {
		return mall;
	}

	public void setMall(boolean mall) {
		this.mall = mall;
	}

	public int getNeed_share() {
		return need_share;
	}

	public void setNeed_share(int need_share) {
		this.need_share = need_share;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
