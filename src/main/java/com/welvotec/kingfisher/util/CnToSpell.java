package com.welvotec.kingfisher.util;

/**
 * Spelling of a contact name for the contact sort key: the Chinese characters in their readings,
 * everything else as it is ("张三" gives "ZHANGSAN").
 */
public class CnToSpell {

	public static String run(String cn) {
		if (cn == null) {
			return null;
		}
		return PingYinUtils.transSplicings(cn);
	}
}
