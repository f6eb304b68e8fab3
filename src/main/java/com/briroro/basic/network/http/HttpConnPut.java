package com.briroro.basic.network.http;

import android.content.Context;

import com.briroro.basic.network.ConnectConfig;
import com.briroro.basic.network.ResultBackCall;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPut;

/**
 * 
 * HTTP PUT: the same requests as HttpConnPost (form fields in the body, or a multipart body with
 * files), sent with the PUT method.
 * 
 */
public class HttpConnPut extends HttpConnPost {

	public HttpConnPut(Context context, ResultBackCall backCall,
			ConnectConfig config) {
		super(context, backCall, config);
	}

	/**
	 * Leaves context null, so the network mode is always taken as 0.
	 */
	public HttpConnPut(ResultBackCall backCall, ConnectConfig config) {
		super(backCall, config);
	}

	@Override
	protected String method() {
		return "PUT";
	}

	@Override
	protected HttpEntityEnclosingRequestBase newRequest(String url) {
		return new HttpPut(url);
	}
}
