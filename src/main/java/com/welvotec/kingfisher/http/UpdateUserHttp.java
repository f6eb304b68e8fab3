/*
 * Changes one profile property of the user with a token POST to "/stom/user/update", sending the
 * property name and its new value as a pair.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserHttp extends HaveTokenHttp {
	/**
	 * These string keys are the server's property names; for example, update(token, PHONE, "123")
	 * sends property=mobileNumber and value=123.
	 */
	public final static String NAME = "name";
	public final static String PHONE = "mobileNumber";
	public final static String EMAIL = "email";
	public final static String DEPARTMENTNAME = "departmentName";
	public final static String WEIBO = "blog";
	public final static String TWOCODE = "twocode";
	public final static String QQ = "qq";
	public final static String SEX = "sex";
	public final static String WEIXIN = "weixin";
	public final static int NAME_TYPE=1;
	public final static int DEPART_TYPE=2;
	public final static int EMAIL_TYPE=3;
	public final static int PHONE_TYPE=4;
	public final static int WEIBO_TYPE=5;
	public final static int QQ_TYPE=6;
	public final static int SEX_TYPE=7;
	public final static int WEIXIN_TYPE=8;

	public UpdateUserHttp(Context context) {
		super(context, "httpPost");
	}

	/**
	 * Each call updates a single property, so several changes need several calls.
	 */
	public void update(String token, String key, String value) {
		this.request(this.param(key, value), this.header(token), "/stom/user/update");
	}

	private Map<String, String> param(String key, String value) {
		Map<String, String> _map = new HashMap<String, String>();
		_map.put("property", key);
		_map.put("value", value);
		return _map;
	}

}
