package com.welvotec.kingfisher.http;

import android.content.Context;

import com.google.gson.Gson;
import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.http.parent.NotTokenHttp;
import com.welvotec.kingfisher.vo.LoginParamVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.TokenInfo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @description:获取用户信息
 * 
 */

public class UserInfoHttp extends NotTokenHttp {

	public UserInfoHttp(Context context) {
		super(context, "httpGet");
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		Settings mSettings = Settings.getSettings(context);
		Gson mGson = new Gson();
		LoginParamVo mLoginParam = mGson.fromJson(mSettings.getLoginParam(),
				LoginParamVo.class);

		requestServer(param(mLoginParam), "/stom/login");
	}

	public Map<String, String> param(LoginParamVo loginParamVo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appKey", loginParamVo.getAppKey());
		params.put("account", loginParamVo.getAccount());
		params.put("password", loginParamVo.getPassword());
		params.put("imei", loginParamVo.getImei());
		params.put("mobileVersion", loginParamVo.getMobileVersion());
		params.put("appVersion", loginParamVo.getAppVersion());
		return params;
	}

	/**
	 * 描述：解析json.
	 * 
	 * @param jsonStr
	 *            json数据
	 * @return UserVo 解析成功
	 */
	public UserVo decodeJson(String jsonStr) {
		LoginInfoData loginInfoData = new LoginInfoData();
		if (jsonStr != null && !jsonStr.equals("")) {
			httpUtil.decodeJson(jsonStr, loginInfoData);
		}
		if (loginInfoData.getLoginInfo() != null) {
			loginInfoData.getUserInfo().setToken(
					loginInfoData.getLoginInfo().getToken());
			if (loginInfoData.getUserInfo().getImage() != null) {
				loginInfoData.getUserInfo().setHeaderImageName(
						loginInfoData.getUserInfo().getImage());
			}
		}
		return loginInfoData.getUserInfo();
	}

	protected void successResult(ResultInfoVo riv) {
		if (riv.getData() != null && !riv.getData().equals("null")
				&& !riv.getData().equals("")) {

			UserVo uvo = decodeJson(riv.getData());
			uvo.setPassword(param.get("password"));

			int id = KingfisherApplication.getCurrentUser().getId();
			// 如果是同一个用户
			if (id == uvo.getId()) {
				Global.ISFIRSTLOGIN = false;
			}

			KingfisherApplication.setUserVo(uvo);
		}
		super.successResult(riv);
	}

	class LoginInfoData {

		@JsonAnnotation(jenum = JsonEnum.analyze)
		private UserVo userInfo;

		@JsonAnnotation(jenum = JsonEnum.analyze)
		private TokenInfo loginInfo;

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

}
