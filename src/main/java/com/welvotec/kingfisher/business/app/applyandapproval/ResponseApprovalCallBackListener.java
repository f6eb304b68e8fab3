/*
 * Forwards the result of a POST to the Handler after the base class has handled it. A normal
 * response sends 3, an abnormal one sends 4, and a Volley network error sends 2, with no payload
 * in any case.
 */
package com.welvotec.kingfisher.business.app.applyandapproval;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.welvotec.kingfisher.business.BasePostCallBackListener;

public class ResponseApprovalCallBackListener extends BasePostCallBackListener
{

	private Handler mHandler;

	public ResponseApprovalCallBackListener(Context pContext, Handler pHandler)
	{
		super(pContext);
		mHandler = pHandler;
	}

	@Override
	public void onResponse(String pJSONObject)
	{
		super.onResponse(pJSONObject);
		if (mIsResponseNormal)
		{
			mHandler.obtainMessage(3).sendToTarget();
		}
		else
		{
			mHandler.obtainMessage(4).sendToTarget();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		mHandler.obtainMessage(2).sendToTarget();
	}
}
