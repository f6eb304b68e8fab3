/*
 * Delivers GET results for the work-log module to the handler. It sends what 1 with the JSON
 * object when mIsResponseNormal is set after the base handling, and what 2 otherwise. A transport
 * error runs the base error handling and then also sends what 2, so the handler sees a single
 * failure code for both cases.
 */
package com.welvotec.kingfisher.business.app.worklog;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.welvotec.kingfisher.business.BaseGetCallBackListener;

import org.json.JSONObject;

/**
 * 工作日志模块自定义Get请求成功回调对象
 * 
 */
public class MyWorkLogGetCallBackListener extends BaseGetCallBackListener {
	/**
	 * 处理器
	 */
	private Handler mHandler = null;

	/**
	 * 构造函数
	 * @param pContext 当前App上下文环境
	 * @param pHandler 处理器
	 */
	public MyWorkLogGetCallBackListener(Context pContext, Handler pHandler) {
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

	@Override
	public void onErrorResponse(VolleyError pError) {
		super.onErrorResponse(pError);
		mHandler.obtainMessage(2).sendToTarget();
	}
}
