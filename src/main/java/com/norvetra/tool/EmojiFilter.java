/*
 * Detects and strips characters outside plain text. containsEmoji reports whether any char or
 * surrogate pair falls in fixed symbol ranges. filterEmoji rebuilds the string and keeps only the
 * chars that isEmojiCharacter accepts.
 */
package com.norvetra.tool;

public class EmojiFilter {

	/**
	 * 检测是否有emoji表情
	 */
	public boolean containsEmoji(String source) {

		// A null source throws NullPointerException here.
		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (codePoint >= 0xD800 && codePoint <= 0xDBFF) {//highSurrogate
				if (source.length() > 1 && i < source.length() - 1) {
					// Combines a surrogate pair into one code point. For example, 0xD83D,0xDE00
					// gives 0x3D*0x400 + 0x200 + 0x10000 = 0x1F600, which is inside
					// 0x1D000..0x1F77F, so the method returns true.
					int uc = ((codePoint - 0xD800) * 0x400)
							+ (source.charAt(i + 1) - 0xDC00) + 0x10000;
					if (uc >= 0x1D000 && uc <= 0x1F77F) {
						return true;
					}
				}
			} else {//BasicPlane
				if (codePoint >= 0x2100 && codePoint <= 0x27ff
						&& codePoint != 0x263b) {
					return true;
				} else if (codePoint >= 0x2B05 && codePoint <= 0x2b07) {
					return true;
				} else if (codePoint >= 0x2934 && codePoint <= 0x2935) {
					return true;
				} else if (codePoint >= 0x3297 && codePoint <= 0x3299) {
					return true;
				} else if (codePoint == 0xa9 || codePoint == 0xae
						|| codePoint == 0x303d || codePoint == 0x3030
						|| codePoint == 0x2b55 || codePoint == 0x2b1c
						|| codePoint == 0x2b1b || codePoint == 0x2b50
						|| codePoint == 0x231a) {
					return true;
				}
				// keycap sequence
				if (source.length() > 1 && i < source.length() - 1) {
					char hs = source.charAt(i + 1);
					if (hs == 0x20e3) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 过滤emoji 或者 其他非文字类型的字符
	 */
	public String filterEmoji(String source) {
		if (source != null && !source.equals("")) {
			int len = source.length();
			StringBuilder buf = null;
			for (int i = 0; i < len; i++) {
				char codePoint = source.charAt(i);
				if (isEmojiCharacter(codePoint)) {
					if (buf == null) {
						buf = new StringBuilder(source.length());
					}
					buf.append(codePoint);
				}
			}
			// A null buffer means nothing was kept, so the result is empty. A full-length buffer
			// means nothing was removed, so the original string is returned.
			if (buf == null) {
				return "";
			} else {
				if (buf.length() == len) {
					return source;
				} else {
					return buf.toString();
				}
			}
		} else {
			return source;
		}
	}

	// true for characters that are kept by filterEmoji
	private boolean isEmojiCharacter(char codePoint) {
		// Surrogate halves 0xD800..0xDFFF fall outside every range, so both halves of a pair are
		// dropped; "a" + pair + "b" becomes "ab".
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

}
