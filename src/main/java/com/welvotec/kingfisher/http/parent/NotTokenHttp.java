package com.welvotec.kingfisher.http.parent;

import android.content.Context;

import java.util.Map;

/**
 * 
 * 不需要Token 就可以支持的 请求类
 * 
 */
public class NotTokenHttp extends OperateHttp {

	protected Map<String, String> param;

    /**
     * 构造函数
     * @param context
     * @param http
     * @param urlType
     */
    public NotTokenHttp(Context context, String http, String urlType) {

        super(context, http, urlType);

    }
	public NotTokenHttp(Context context, String http) {
        super(context, http);
    }

	/**
	 * 请求数据
	 * 
	 * @param params
	 * @param url
	 */
	protected void requestServer(Map<String, String> params, String url) {
		this.param = params;
		super.request(params, url);
	}

	/**
	 * 请求数据
	 * 
	 * @param params
	 * @param header
	 * @param url
	 */
	protected void requestServer(Map<String, String> params,
			Map<String, String> header, String url) {
		this.param = params;
		super.request(params, header, url);
	}
}
