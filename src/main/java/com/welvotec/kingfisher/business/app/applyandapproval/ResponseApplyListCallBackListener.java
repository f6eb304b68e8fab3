/*
 * Passes a GET response on to the Handler after the base onResponse: message 1 with the JSON
 * object as its payload when the response is normal, otherwise an empty message 2.
 */
package com.welvotec.kingfisher.business.app.applyandapproval;

import android.content.Context;
import android.os.Handler;

import com.welvotec.kingfisher.business.BaseGetCallBackListener;

import org.json.JSONObject;

public class ResponseApplyListCallBackListener extends BaseGetCallBackListener
{

	private Handler mHandler = null;

	public ResponseApplyListCallBackListener(Context pContext, Handler pHandler)
	{
		super(pContext);
		mHandler = pHandler;
	}

	@Override
	public void onResponse(JSONObject pJSONObject)
	{
		super.onResponse(pJSONObject);
		if (mIsResponseNormal)
		{
			mHandler.obtainMessage(1, pJSONObject).sendToTarget();
		}
		else
		{
			mHandler.obtainMessage(2).sendToTarget();
		}
	}
}
