package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * The "loginInfo" object of the login reply.
 */
public class TokenInfo {

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String token;

	public String getToken() {
		return token;
	}
}
