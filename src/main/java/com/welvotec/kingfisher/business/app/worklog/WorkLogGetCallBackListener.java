/*
 * Works like the detail listener but also reports Volley errors to the Handler as what = 2. A
 * caller therefore sees what = 2 both for an abnormal server answer and for a failed request, and
 * what = 1 with the JSON on success.
 */
package com.welvotec.kingfisher.business.app.worklog;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.welvotec.kingfisher.business.BaseGetCallBackListener;

import org.json.JSONObject;

public class WorkLogGetCallBackListener extends BaseGetCallBackListener {

	private Handler mHandler = null;

	public WorkLogGetCallBackListener(Context pContext, Handler pHandler) {
		super(pContext);
		mHandler = pHandler;
	}

	@Override
	public void onResponse(JSONObject pJSONObject) {
		// super sets mIsResponseNormal before it is read.
		super.onResponse(pJSONObject);
		if (mIsResponseNormal) {
			mHandler.obtainMessage(1, pJSONObject).sendToTarget();
		} else {
			mHandler.obtainMessage(2).sendToTarget();
		}
	}
	
	@Override
	public void	onErrorResponse(VolleyError error){
		// The base error handling runs first, and only then is the handler told of the failure.
		super.onErrorResponse(error);
		mHandler.obtainMessage(2).sendToTarget();
	}
}
