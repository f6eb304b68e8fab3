package com.welvotec.kingfisher.business.app.client;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.welvotec.kingfisher.business.BasePostCallBackListener;

/**
 * 客户管理模块自定义Post请求成功回调对象
 * 
 */
public class ClientPostCallBackListener extends BasePostCallBackListener {
	/**
	 * 处理器
	 */
	private Handler mHandler = null;

	/**
	 * 构造函数
	 * @param pContext 当前App上下文环境
	 * @param pHandler 处理器
	 */
	public ClientPostCallBackListener(Context pContext, Handler pHandler) {
		super(pContext);
		this.mHandler = pHandler;
	}
	
	/**
	 * 请求成功时被回调
	 */
	@Override
	public void onResponse(String pResponse) {
		// The base call sets mIsResponseNormal, so it must run first.
		super.onResponse(pResponse);
		if (mIsResponseNormal) {
			// On 1 the raw response string is sent as obj; on 2 no payload is sent.
			mHandler.obtainMessage(1, pResponse).sendToTarget();
		} else {
			mHandler.obtainMessage(2).sendToTarget();
		}
	}

	@Override
	public void onErrorResponse(VolleyError pError) {
		super.onErrorResponse(pError);
		// A transport error (no answer) reaches the handler as code 4, the timeout that keeps a draft.
		mHandler.obtainMessage(4).sendToTarget();
	}
}
