package com.norvetra.coupon.logic.goods;

/**
 * 服务器统计常量
 */
public class ServerStatisticConsts {

	/** 购买 */
	public static String ACTION_BUY = "1";
}
