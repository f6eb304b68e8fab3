package com.welvotec.kingfisher.util;

import java.util.ArrayList;

/**
 * Sort keys of contact names. A Chinese name (name style CHINESE) is keyed by its readings, one
 * word per character, so it sorts among Latin names by its spelling; other names are their own key.
 */
public class ContactLocaleUtils {

	/** name style of a Chinese name */
	public static final int CHINESE = 3;

	private static ContactLocaleUtils instance;

	public static ContactLocaleUtils getIntance() {
		if (instance == null) {
			instance = new ContactLocaleUtils();
		}
		return instance;
	}

	public String getSortKey(String displayName, int nameStyle) {
		if (displayName == null || nameStyle != CHINESE) {
			return displayName;
		}
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(displayName);
		StringBuilder sb = new StringBuilder();
		for (HanziToPinyin.Token token : tokens) {
			if (token.target.trim().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(token.target);
		}
		return sb.toString();
	}
}
