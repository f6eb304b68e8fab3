/*
 * Passes a GET response on to a Handler. After the base class classifies the response, a normal
 * one is posted as what = 1 carrying the JSON, and any other as what = 2 with no payload. Volley
 * errors are left to the inherited handling.
 */
package com.welvotec.kingfisher.business.app.worklog;

import android.content.Context;
import android.os.Handler;

import com.welvotec.kingfisher.business.BaseGetCallBackListener;

import org.json.JSONObject;

public class WorkLogDetailCallBackListener extends BaseGetCallBackListener{
	
	private Handler mHandler = null;
	
	public WorkLogDetailCallBackListener(Context pContext,
			Handler pHandler) {
		super(pContext);
		mHandler = pHandler;
	}
	
	@Override
	public void onResponse(JSONObject pJSONObject) {
		// The base call must run first, because it sets mIsResponseNormal, which is read next.
		super.onResponse(pJSONObject);
		if( mIsResponseNormal ) {
			mHandler.obtainMessage(1,pJSONObject).sendToTarget();
		} else {
			mHandler.obtainMessage(2).sendToTarget();
		}
		
	}
	
}
