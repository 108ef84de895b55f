/*
 * Holds one search history entry, the searched text and its time as a long; it is a plain data
 * holder whose setters store values unchanged.
 */
package com.norvetra.coupon.logic.goods;

/**
 * 搜索历史记录
 */
public class SearchHistoryBean {

	/** 标题 */
	private String historyName;
	/** 搜索时间 */
	private long historyTime;

	public void setHistoryName(String historyName) {
		this.historyName = historyName;
	}
	
	public String getHistoryName() {
		return historyName;
	}
	
	public void setHistoryTime(long historyTime) {
		this.historyTime = historyTime;
	}
	
	public long getHistoryTime() {
		return historyTime;
	}
}
