/*
 * Starts the track-parameter sync by queuing a GET to "/stom/userLocusSetting" and giving the
 * result to the ResponseLocParamCallBackListener it was given.
 */
package com.welvotec.kingfisher.business.locParam;

import android.content.Context;

import com.android.volley.Request;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;

public class SyncLocParamBusiness extends BaseBusiness {
	private BaseConnectWithHeader mBaseConnectWithHeader = null;
	private ResponseLocParamCallBackListener mSyncCantactCallBackListener = null;
	
	public SyncLocParamBusiness(Context pContext, ResponseLocParamCallBackListener pSyncCantactCallBackListener) {
		super(pContext);
		mSyncCantactCallBackListener = pSyncCantactCallBackListener;
	}
	
	public void syncContact(){
		// One listener handles both success and error. Each call builds a new request, replacing
		// the stored one.
		mBaseConnectWithHeader = new BaseConnectWithHeader(mContext, Request.Method.GET,
				"/stom/userLocusSetting",
				null, mSyncCantactCallBackListener, mSyncCantactCallBackListener);
		// The request uses the same "login init" tag as the other init requests on the shared
		// queue.
		BaseVolley.getInstance(mContext).addToRequestQueue(mBaseConnectWithHeader, "login init");
	}
}
