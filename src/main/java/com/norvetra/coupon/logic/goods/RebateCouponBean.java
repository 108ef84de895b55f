/*
 * Carries one coupon's data as plain fields with getters and setters. The fields cover the id,
 * name, face value and its type, the validity period and its wording, start and end times, issued
 * and received counts, sharing and new-user flags, and two lists of RebateCouponLimitBean
 * conditions. The only logic is in three places: the start and end time getters never return an
 * empty value, and setStart_time writes the incoming value to the Android log before storing it.
 * The setters do no checking, so any value, null included, is kept as given.
 */
package com.norvetra.coupon.logic.goods;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * 优惠券Bean
 */
public class RebateCouponBean {

	/** 优惠券id */
	private String coupon_id;
	private int is_used;
	/** 优惠券名称 */
	private String name;
	/** 优惠券说明 */
	private String remarks;
	/** 优惠券面值 */
	private String value;
	/** 优惠券面值类型 */
	private String value_type;
	/** 优惠券期限含义 */
	private String time_des;
	/** 优惠券期限 */
	private int time;
	/** 开始时间 */
	private String start_time;
	/** 结束时间 */
	private String end_time;
	/** 优惠券类型 */
	private int type;
	/** 领取条件 */
	private int receive_type;
	/** 优惠券数量 */
	private int num;
	/** 优惠券被领取的数量 */
	private int receive_num;
	/** 优惠券是否可分享 */
	private String can_share;
	/** 是否新人*/
	private int is_new;

	/** 限制说明 */
	private String limit_des;
	/** 领取条件列表 */
	private List<RebateCouponLimitBean> limit_list;
	/** 使用条件列表 */
	private List<RebateCouponLimitBean> use_limit_list;
	private String receive_coupon_id;

	public String getReceive_coupon_id() {
		return receive_coupon_id;
	}

	public void setReceive_coupon_id(String receive_coupon_id) {
		this.receive_coupon_id = receive_coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	
	public String getCoupon_id() {
		return coupon_id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	public String getRemarks() {
		return remarks;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue_type(String value_type) {
		this.value_type = value_type;
	}
	
	public String getValue_type() {
		return value_type;
	}
	
	public void setTime_des(String time_des) {
		this.time_des = time_des;
	}
	
	public String getTime_des() {
		return time_des;
	}
	
	public void setTime(int time) {
		this.time = time;
	}
	
	public int getTime() {
		return time;
	}
	
	public void setStart_time(String start_time) {
		// Logs the raw value at info level under the tag "ccc" on every call, null included, so
		// each coupon parsed through this setter adds a log line.
		Log.i("ccc", "star_time  " + start_time);
		this.start_time = start_time;
	}
	
	public String getStart_time() {
		// TextUtils.isEmpty is true for both null and "", so an unset or blank start time is
		// replaced by the fixed timestamp string below and callers never receive null or "" here.
		if (TextUtils.isEmpty(start_time)) {
			return "2021-01-01 00:00:00.0";
		}
		return start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	
	public String getEnd_time() {
		// Same rule as getStart_time: null or "" gives the fixed timestamp string, so a coupon
		// with neither time set reports the same value for both ends.
		if (TextUtils.isEmpty(end_time)) {
			return "2021-01-01 00:00:00.0";
		}
		return end_time;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}

	public void setIs_used(int is_used) {
		this.is_used = is_used;
	}

	public int getIs_used() {
		return is_used;
	}

	public void setReceive_type(int receive_type) {
		this.receive_type = receive_type;
	}
	
	public int getReceive_type() {
		return receive_type;
	}
	
	public void setNum(int num) {
		this.num = num;
	}
	
	public int getNum() {
		return num;
	}
	
	public void setReceive_num(int receive_num) {
		this.receive_num = receive_num;
	}
	
	public int getReceive_num() {
		return receive_num;
	}

	public void setCan_share(String can_share) {
		this.can_share = can_share;
	}

	public String getCan_share() {
		return can_share;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	public int getIs_new() {
		return is_new;
	}

	public void setLimit_des(String limit_des) {
		this.limit_des = limit_des;
	}
	
	public String getLimit_des() {
		return limit_des;
	}
	
	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through getLimit_list; setUse_limit_list behaves the same way.
	 */
	public void setLimit_list(List<RebateCouponLimitBean> limit_list) {
		this.limit_list = limit_list;
	}
	
	public List<RebateCouponLimitBean> getLimit_list() {
		return limit_list;
	}

	public void setUse_limit_list(List<RebateCouponLimitBean> use_limit_list) {
		this.use_limit_list = use_limit_list;
	}
	
	public List<RebateCouponLimitBean> getUse_limit_list() {
		return use_limit_list;
	}
}
