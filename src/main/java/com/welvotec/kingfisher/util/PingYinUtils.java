/*
 * Turns strings into forms for sorting and matching: one asks ContactLocaleUtils for a sort key,
 * and the other rebuilds the input from HanziToPinyin tokens.
 */
package com.welvotec.kingfisher.util;

import java.util.ArrayList;

public class PingYinUtils {
	/**
	 * 获取字符串用于排序的键
	 * @param SortKey
	 * @return
	 */
	public static String transSplicing(String SortKey) {
		String sortKey = ContactLocaleUtils.getIntance().getSortKey(SortKey, 3);
		return sortKey;
	}
	/**
	 * 将字符串中的中文转化为拼音,其他字符不变
	 * @param inputString
	 * @return
	 */
	public static String transSplicings(String inputString) {
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(inputString);
		// A null or empty token list returns the input unchanged; otherwise the result joins the
		// pieces with no separators.
		if (tokens != null && tokens.size() > 0) {
			StringBuilder sb = new StringBuilder();
			String returnS = null;
			for (HanziToPinyin.Token token : tokens) {
				// 类型2为拼音
				if (2 == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
			returnS = sb.toString();
			return returnS;
		}
		return inputString;
	}
}
