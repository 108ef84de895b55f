/*
 * Static string checks built on regular expressions. Each pattern is compiled on every call, and a
 * null argument throws.
 */
package com.norvetra.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegularMatchTool {

	public static boolean isChinaPhoneLegal(String str)
			throws PatternSyntaxException {
		// 手机号正则
		String regExp = "^(1)\\d{10}$";
		// Exactly 11 digits starting with 1: "13800000000" passes, and a 10-digit string fails.
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public static boolean isNumber(String s) {
		// The * also matches the empty string, so "" counts as a number; the same holds for
		// isOrderNumber and isChinese.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(s);
		return isNum.matches();
	}

	public static boolean isOrderNumber(String s) {
		Pattern pattern = Pattern.compile("[0-9-]*");
		Matcher isNum = pattern.matcher(s);
		return isNum.matches();
	}

	public static boolean isChinese(String s) {
		Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]{0,}$");
		Matcher isNum = pattern.matcher(s);
		return isNum.matches();
	}

	// 判断是否中文姓名
	public static boolean isName(String s) {
		// Matches either 2 to 20 CJK chars, dots, middle dots or ideographic stops, or 2 to 20
		// Latin letters, dots or spaces. A mix of the two sets fails.
		Pattern pattern = Pattern
				.compile("(^[\\u4e00-\\u9fa5\\.·。]{2,20}$)|(^[a-zA-Z.\\s]{2,20}$)");
		Matcher isNum = pattern.matcher(s);
		return isNum.matches();
	}

	// 判断是否邮箱
	public static boolean isMail(String s) {
		if (s.contains("@")) {
			return true;
		} else {
			return false;
		}
	}

	// 判断是否微信号
	public static boolean isWXNumber(String s) {
		// A letter followed by 5 to 19 letters, digits, hyphens or underscores gives 6 to 20
		// chars. Failing that, 6 to 20 digits also pass.
		Pattern pattern = Pattern.compile("^[a-zA-Z]{1}[-_a-zA-Z0-9]{5,19}+$");
		Matcher isNum = pattern.matcher(s);
		if (isNum.matches()) {
			return true;
		} else if (RegularMatchTool.isNumber(s)) {
			if (s.length() > 5 && s.length() < 21) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	// 判断是否全是英文字母
	public static boolean isEnglish(String str) {
		Pattern pattern = Pattern.compile("[a-zA-Z]+");
		return pattern.matcher(str).matches();
	}

}
