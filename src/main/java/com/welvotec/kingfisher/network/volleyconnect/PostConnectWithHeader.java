/*
 * Sends a raw string body, such as serialized JSON, to a path under the same fixed base address,
 * with the current user's token as the only header and the response delivered as a String. Volley
 * asks getBody and getHeaders for their values when it writes the request.
 */
package com.welvotec.kingfisher.network.volleyconnect;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welvotec.kingfisher.KingfisherApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 带请求头的请求，传入的参数作为请求体发送
 */
public class PostConnectWithHeader extends StringRequest {

	private Context mContext = null;

	// 请求体内容
	private String mParams = null;

	/**
	 * 请求的地址是全路径地址
	 *
	 * @param pContext 上下文对象
	 * @param method 请求方式（get、post等）
	 * @param url 所请求的后台地址，默认不需要加上域名前缀
	 * @param pParams 请求的数据内容(以Json格式上传数据)
	 * @param listener 请求成功返回时的事件监听
	 * @param errorListener 请求出错时的事件监听
	 */
	public PostConnectWithHeader(Context pContext,
			int method,
			String url,
			String pParams,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, "http://api.example" + url, listener, errorListener);

		mContext = pContext;
		mParams = pParams;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Encodes with the platform default charset; pParams must not be null for any request
		// whose body Volley reads, or this throws NullPointerException.
		return mParams.getBytes();
	}

	/**
	 * @desc    为每个方法添加统一的请求头参数（当前用户的Token）
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		// Same token header as BaseConnectWithHeader, read when the request is sent rather than
		// when it is constructed.
		Map<String, String> _HeaderMap = new HashMap<String, String>();
		String _Token = KingfisherApplication.getCurrentUser().getToken();
		_HeaderMap.put("Token", _Token);

		return _HeaderMap;
	}
}
