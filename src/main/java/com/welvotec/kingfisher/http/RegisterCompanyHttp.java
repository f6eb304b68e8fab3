/*
 * Registers a company with a POST to "/stom/register/company" without a token. It sends only the
 * app key, the company name and the company phone from the LoginParamVo, and the phone goes out as
 * "telephone".
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.NotTokenHttp;
import com.welvotec.kingfisher.vo.LoginParamVo;

import java.util.HashMap;
import java.util.Map;

public class RegisterCompanyHttp extends NotTokenHttp {

	public RegisterCompanyHttp(Context context) {
		super(context, "httpPost");
	}

	public void register(LoginParamVo lpv) {
		this.requestServer(param(lpv),"/stom/register/company");
	}

	public Map<String, String> param(LoginParamVo lpv) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appKey", lpv.getAppKey());
		map.put("companyName", lpv.getCompanyName());
		map.put("telephone", lpv.getCompanyPhone());
		return map;
	}
}
