/*
 * Sends a PUT to /stom/updatePassword with the new password value appended as the password query
 * parameter and an empty form map.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordHttp extends HaveTokenHttp {

	public ChangePasswordHttp(Context pContext) {
		super(pContext, "httpPut");
	}
	
	public void upgradePassword(String pNewPasswordMD5) {
		// The value is concatenated as given, without URL encoding.
		requestServer(getParam(), header(), "/stom/updatePassword?password=" + pNewPasswordMD5);
	}
	
	public Map<String, String> getParam() {
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}

}
