/*
 * Reports the result of posting a comment to the handler. It sends what 4 when mIsResponseNormal
 * is set after the base handling, and what 5 for an abnormal answer or a transport error. Neither
 * message carries a payload, and these codes differ from the 1 and 2 sent by the other listeners
 * here.
 */
package com.welvotec.kingfisher.business.app.worklog;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.welvotec.kingfisher.business.BasePostCallBackListener;

/**
 * 处理批复模块自定义Post请求成功回调对象
 * 
 */
public class HandleCommentCallBackListener extends BasePostCallBackListener {
	/**
	 * 处理器
	 */
	private Handler mHandler = null;

	/**
	 * 构造函数
	 * @param pContext 当前App上下文环境
	 * @param pHandler 处理器
	 */
	public HandleCommentCallBackListener(Context pContext, Handler pHandler) {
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
			mHandler.obtainMessage(4).sendToTarget();
		} else {
			mHandler.obtainMessage(5).sendToTarget();
		}
	}

	@Override
	public void onErrorResponse(VolleyError pError) {
		super.onErrorResponse(pError);
		mHandler.obtainMessage(5).sendToTarget();
	}
}
