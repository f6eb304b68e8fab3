/*
 * Forwards GET results for the sign-in module to a handler: what 1 with the JSON object, or what 2
 * on failure. Two flags coordinate with the inner timer thread. isBack records that some answer
 * has arrived. Once the timer has fired, isError makes later error callbacks skip both the base
 * handling and message 2.
 */
package com.welvotec.kingfisher.business.app.sign;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.VolleyError;
import com.welvotec.kingfisher.business.BaseGetCallBackListener;

import org.json.JSONObject;

public class SignGetCallBackListener extends BaseGetCallBackListener {

	/**
	 * 处理器
	 */
	private Handler mHandler = null;
	private boolean isBack = false;
	private boolean isError = false;

	/**
	 * 构造函数
	 * 
	 * @param pContext
	 *            当前App上下文环境
	 */
	public SignGetCallBackListener(Context pContext, Handler pHandler) {
		super(pContext);
		this.mHandler = pHandler;
		   Log.i("","");
	}

	/**
	 * 请求成功时被回调
	 */
	@Override
	public void onResponse(JSONObject pJSONObject) {
		super.onResponse(pJSONObject);
		isBack = true;
		if (mIsResponseNormal) {
			mHandler.obtainMessage(1, pJSONObject).sendToTarget();
		} else {
			mHandler.obtainMessage(2).sendToTarget();
		}
	}

	@Override
	public void onErrorResponse(VolleyError pError) {
		isBack = true;
		if(isError==false){
			super.onErrorResponse(pError);
			mHandler.obtainMessage(2).sendToTarget();
		}
	}
	
	/**
	 * 超时线程：10秒内未收到响应则按错误处理
	 */
	class MyThread2 extends Thread{ 
	       MyThread2(String str){ 
	           super(str); 
	       } 

	       @Override
	       public void run(){ 
	    	   try {
	    		   sleep(1000*10);
	    		   // If no answer has come after the 10-second sleep, the timer sets isError
	    		   // first. The onErrorResponse call below then only sets isBack, and the handler
	    		   // receives what 4 instead of 2.
	    		   if(isBack==false){
	    			   Log.i("","");
	    			   isError =true;
	    			   onErrorResponse(new VolleyError());
	    			   mHandler.obtainMessage(4).sendToTarget();
	    		   }
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	       } 
	   } 
}
