/*
 * Turns a GET answer for the client module into a message for the handler given at construction.
 * It sends what 1 with the JSON object when the inherited mIsResponseNormal flag is set after the
 * base handling, and otherwise what 2 with no payload.
 */
package com.welvotec.kingfisher.business.app.client;

import android.content.Context;
import android.os.Handler;

import com.welvotec.kingfisher.business.BaseGetCallBackListener;

import org.json.JSONObject;

/**
 * 客户管理模块自定义Get请求成功回调对象
 * 
 */
public class ClientGetCallBackListener extends BaseGetCallBackListener {
	/**
	 * 处理器
	 */
	private Handler mHandler = null;

	/**
	 * 构造函数
	 * @param pContext 当前App上下文环境
	 * @param pHandler 处理器
	 */
	public ClientGetCallBackListener(Context pContext, Handler pHandler) {
		super(pContext);
		this.mHandler = pHandler;
	}
	
	/**
	 * 请求成功时被回调
	 */
	@Override
	public void onResponse(JSONObject pJSONObject) {
		super.onResponse(pJSONObject);
		if (mIsResponseNormal) {
			mHandler.obtainMessage(1, pJSONObject).sendToTarget();
		} else {
			mHandler.obtainMessage(2).sendToTarget();
		}
	}
}
