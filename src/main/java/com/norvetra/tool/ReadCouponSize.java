/*
 * Mutable static counters and source labels shared across the app, starting at -1 and empty
 * strings.
 */
package com.norvetra.tool;

public class ReadCouponSize {
	public static int mainReadSize = -1;
	public static String mainFromWhere = "";
	public static int goodsReadSize = -1;
	public static String goodsFromWhere = "";

	public static int maxMainReadSize = -1;
	public static int maxGoodsReadSize = -1;

}
