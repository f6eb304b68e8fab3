/*
 * Passes the result of the work-log POST to the caller's Handler. A normal response goes out as
 * message 1 with the raw text. Otherwise it sends message 2 carrying the server's message field,
 * or message 2 with no object if that field is unreadable or the request fails.
 */
package com.welvotec.kingfisher.business.app.worklog;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.welvotec.kingfisher.business.BasePostCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogCallBackListener extends BasePostCallBackListener {
	
	private Handler mHandler = null;

	public WorkLogCallBackListener(Context pContext, Handler pHandler) {
		super(pContext);
		this.mHandler = pHandler;
	}

	@Override
	public void onResponse(String pJSONObject) {
		super.onResponse(pJSONObject);
		// mIsResponseNormal is read only after super.onResponse has processed the response.
		if(mIsResponseNormal) {
			mHandler.obtainMessage(1, pJSONObject).sendToTarget();
		} else{
			try {
				JSONObject jo = new JSONObject(pJSONObject);
				mHandler.obtainMessage(2,jo.getString("message")).sendToTarget();
			} catch (JSONException e) {
				mHandler.obtainMessage(2).sendToTarget();
				e.printStackTrace();
			}
			
		}
		
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		super.onErrorResponse(volleyError);
		mHandler.obtainMessage(2).sendToTarget();
		
	}

}
