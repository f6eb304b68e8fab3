/*
 * Enumerates account statuses, the VALI_DATE_FAKE_IMEI_TRUE/FALSE pair and four user types;
 * ordinal() follows declaration order.
 */
package com.welvotec.kingfisher.util;

public enum UserTypeEnum {
	STATUS_NORMAL,
	STATUS_CLOSE,
	STATUS_LEAVE_OFFICE,
	VALI_DATE_FAKE_IMEI_TRUE,VALI_DATE_FAKE_IMEI_FALSE,
	//用户类型（超级代理、通代、企代、子账号）
		USER_TYPE_SUPER_ADMIN,
		USER_TYPE_AGENT_ADMIN,
		USER_TYPE_COMPANY_ADMIN,
		USER_TYPE_COMMON_USER
}
