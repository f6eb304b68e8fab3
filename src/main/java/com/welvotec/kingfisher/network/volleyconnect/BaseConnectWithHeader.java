/*
 * Builds Volley JSON requests against a fixed base address, adding the current user's token as the
 * only header and a 5-second timeout. Callers pass a path, which the constructors append to the
 * base address, along with a JSON body and listeners. Volley calls getHeaders and getRetryPolicy
 * when it sends the request, so the token is read at send time, not when the request is built.
 */
package com.welvotec.kingfisher.network.volleyconnect;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvotec.kingfisher.KingfisherApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置头信息的Http请求
 */
public class BaseConnectWithHeader extends JsonObjectRequest {

	private Context mContext = null;
	
	private Map<String, String> mParams = null;

	/**
	 * 请求的地址是全路径地址，所以默认的后台头地址在代码拼接
	 *
	 * @param pContext 上下文对象
	 * @param method 请求方式（get、post等）
	 * @param url 所请求的后台地址，默认不需要加上域名前缀
	 * @param jsonRequest 请求的Json格式数据
	 * @param listener 请求成功返回时的事件监听
	 * @param errorListener 请求出错时的事件监听
	 */
	public BaseConnectWithHeader(Context pContext,
								 int method,
								 String url,
								 JSONObject jsonRequest,
								 Response.Listener<JSONObject> listener,
								 Response.ErrorListener errorListener) {
		// The relative url is appended as given, so it must begin with whatever separator the base
		// address needs, and an absolute url passed here ends up doubled.
		super(method, "http://api.example" + url, jsonRequest, listener, errorListener);

		mContext = pContext;
	}

	/**
	 * 请求的地址是全路径地址，所以默认的后台头地址在代码拼接
	 * @param pContext 上下文对象
	 * @param pParams 请求的变量数据（未使用）
	 * @param url 所请求的后台地址，默认不需要加上域名前缀
	 * @param jsonRequest 请求的Json格式数据
	 * @param listener 请求成功返回时的事件监听
	 * @param errorListener 请求出错时的事件监听
	 */
	public BaseConnectWithHeader(Context pContext, 
								 Map<String, String> pParams,
								 String url,
								 JSONObject jsonRequest,
								 Response.Listener<JSONObject> listener,
								 Response.ErrorListener errorListener) {
		// This Volley constructor picks the method itself: GET when jsonRequest is null, POST
		// otherwise.
		super("http://api.example" + url, jsonRequest, listener, errorListener);

		mContext = pContext;
		mParams = null;
	}

	/**
	 * @desc    为每个方法添加统一的请求头参数（当前用户的Token）
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		// A fresh map holding only the Token entry is returned, so this class sends no other
		// headers.
		Map<String, String> _HeaderMap = new HashMap<String, String>();
		String _Token = KingfisherApplication.getCurrentUser().getToken();
		_HeaderMap.put("Token", _Token);

		return _HeaderMap;
	}

	/**
	 * 超时时间设为5S
	 */
	@Override
	public RetryPolicy getRetryPolicy() {
		
		// Volley's default retry count and backoff multiplier are kept; only the first-attempt
		// timeout changes, to 5000 ms.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 
														 DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 
														 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		
		return retryPolicy;
	}
}
