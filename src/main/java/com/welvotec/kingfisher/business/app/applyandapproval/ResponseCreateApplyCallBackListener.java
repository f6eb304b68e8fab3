/*
 * Reports a request submission to the Handler after the base class has handled it: 1 when normal,
 * 2 when abnormal, and 4 on a Volley error. submitApplyData also sends 2 when a required field is
 * empty, so the Handler sees both cases alike.
 */
package com.welvotec.kingfisher.business.app.applyandapproval;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.welvotec.kingfisher.business.BasePostCallBackListener;

public class ResponseCreateApplyCallBackListener extends BasePostCallBackListener
{

	private Handler mHandler;

	public ResponseCreateApplyCallBackListener(Context pContext, Handler pHandler)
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
			mHandler.obtainMessage(1).sendToTarget();
		}
		else
		{
			mHandler.obtainMessage(2).sendToTarget();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		mHandler.obtainMessage(4).sendToTarget();
	}
}
