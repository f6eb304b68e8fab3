/*
 * Registers a user account in a company with a POST to "/stom/register/user". It uses no token and
 * copies the LoginParamVo fields into form parameters.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.NotTokenHttp;
import com.welvotec.kingfisher.vo.LoginParamVo;

import java.util.HashMap;
import java.util.Map;

public class RegisterAccountHttp extends NotTokenHttp {

	public RegisterAccountHttp(Context context) {
		super(context, "httpPost");
	}

	public void register(LoginParamVo lpv) {
		this.requestServer(param(lpv),"/stom/register/user");
	}

	public Map<String, String> param(LoginParamVo lpv) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appKey", lpv.getAppKey());
		map.put("account", lpv.getAccount());
		map.put("password", lpv.getPassword());
		map.put("companyCode", lpv.getCompanyCode());
		// The "name" parameter takes its value from getEmail(), and "mobileNumber" takes its value
		// from getMobile().
		map.put("name", lpv.getEmail());
		map.put("mobileNumber", lpv.getMobile());
		map.put("departmentId", lpv.getDepartmentId());
		return map;
	}
}
