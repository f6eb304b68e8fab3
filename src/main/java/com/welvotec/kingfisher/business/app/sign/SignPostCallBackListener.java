/*
 * Maps a POST answer for the sign-in module onto handler messages. It sends what 1 with the raw
 * response string when mIsResponseNormal is set after the base handling, and otherwise what 2. A
 * transport error also ends in what 2, after the base error handling, so the code alone does not
 * separate the two failures.
 */
package com.welvotec.kingfisher.business.app.sign;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.welvotec.kingfisher.business.BasePostCallBackListener;

/**
 * 签到模块自定义Post请求成功回调对象
 * 
 */
public class SignPostCallBackListener extends BasePostCallBackListener {
	/**
	 * 处理器
	 */
	private Handler mHandler = null;

	/**
	 * 构造函数
	 * @param pContext 当前App上下文环境
	 * @param pHandler 处理器
	 */
	public SignPostCallBackListener(Context pContext, Handler pHandler) {
		super(pContext);
		this.mHandler = pHandler;
	}
	
	/**
	 * 请求成功时被回调
	 */
	@Override
	public void onResponse(String pResponse) {
		super.onResponse(pResponse);
		if (mIsResponseNormal) {
			mHandler.obtainMessage(1, pResponse).sendToTarget();
		} else {
			mHandler.obtainMessage(2).sendToTarget();
		}
	}

	@Override
	public void onErrorResponse(VolleyError pError) {
		super.onErrorResponse(pError);
		mHandler.obtainMessage(2).sendToTarget();
	}
}
