/*
 * Logs a user in without a token and installs the result as the current user. easylogin and login
 * both send a GET to "/stom/login", the first with a verification code and the second with a
 * password. On success, decodeJson turns the response data into a UserVo that carries the issued
 * token. successResult then adds the password and stores the user in KingfisherApplication, and
 * only after that does the parent's own success handling run.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.http.parent.NotTokenHttp;
import com.welvotec.kingfisher.vo.LoginParamVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.TokenInfo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.HashMap;
import java.util.Map;

public class LoginHttp extends NotTokenHttp {

	public LoginHttp(Context context) {
		super(context, "httpGet");
	}

	public void easylogin(LoginParamVo lpv) {
		this.requestServer(easyParam(lpv), "/stom/login");
	}

	public Map<String, String> easyParam(LoginParamVo lpv) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appKey", lpv.getAppKey());
		map.put("account", lpv.getAccount());
		map.put("imei", lpv.getImei());
		map.put("mobileVersion", lpv.getMobileVersion());
		map.put("appVersion", lpv.getAppVersion());
		map.put("verifyCode", lpv.getVerifyCode());
		return map;
	}

	public void login(LoginParamVo lpv) {
		this.requestServer(param(lpv), "/stom/login");
	}

	public Map<String, String> param(LoginParamVo lpv) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appKey", lpv.getAppKey());
		map.put("account", lpv.getAccount());
		map.put("password", lpv.getPassword());
		map.put("imei", lpv.getImei());
		map.put("mobileVersion", lpv.getMobileVersion());
		map.put("appVersion", lpv.getAppVersion());
		return map;
	}

	/**
	 * Decoding target for the two top-level objects of the login data: the token under loginInfo
	 * and the user under userInfo.
	 */
	class LoginInfoData {
		@JsonAnnotation(jenum = JsonEnum.analyze)
		private TokenInfo loginInfo;
		@JsonAnnotation(jenum = JsonEnum.analyze)
		private UserVo userInfo;

		public UserVo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserVo userInfo) {
			this.userInfo = userInfo;
		}

		public TokenInfo getLoginInfo() {
			return loginInfo;
		}

		public void setLoginInfo(TokenInfo loginInfo) {
			this.loginInfo = loginInfo;
		}
	}

	public UserVo decodeJson(String json) {
		LoginInfoData vo = new LoginInfoData();
		if (json != null && !json.equals("")) {
			super.httpUtil.decodeJson(json, vo);
		}
		// Without loginInfo, the user is returned as decoded with no token set; with null or empty
		// input both parts stay null, and null is returned.
		if (vo.getLoginInfo() != null) {
			vo.getUserInfo().setToken(vo.getLoginInfo().getToken());
			if (vo.getUserInfo().getImage() != null) {
				vo.getUserInfo().setHeaderImageName(vo.getUserInfo().getImage());
			}
		}
		return vo.getUserInfo();
	}

	protected void successResult(ResultInfoVo riv) {
		// The literal text "null" is rejected as well as null and empty data, since decoding it
		// would give no user.
		if (riv.getData() != null && !riv.getData().equals("null")
				&& !riv.getData().equals("")) {
			UserVo vo = this.decodeJson(riv.getData());
			// The password comes from the "password" entry of the inherited param map.
			vo.setPassword(param.get("password"));
			// When the id matches the user already held, ISFIRSTLOGIN is cleared; this comparison
			// must happen before setUserVo replaces that user.
			int uId = KingfisherApplication.getCurrentUser().getId();
			if (uId == vo.getId())
				Global.ISFIRSTLOGIN = false;
			KingfisherApplication.setUserVo(vo);
		}
		super.successResult(riv);
	}

}
