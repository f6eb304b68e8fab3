package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

import java.util.HashMap;

/**
 * Tells the server that the user logs out, so the token is given up.
 */
public class LoginOutHttp extends HaveTokenHttp {

	public LoginOutHttp(Context context) {
		super(context, "httpPost");
	}

	/**
	 * The token is passed in, because the caller may already have cleared the login state.
	 */
	public void loginOut(String token) {
		requestServer(new HashMap<String, String>(), header(token), "/stom/logout");
	}
}
