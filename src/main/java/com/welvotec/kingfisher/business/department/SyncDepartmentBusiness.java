/*
 * Starts the department sync by queuing a GET to "/stom/department" on the shared Volley queue,
 * and hands the result to the listener it was given.
 */
package com.welvotec.kingfisher.business.department;

import android.content.Context;

import com.android.volley.Request;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;

public class SyncDepartmentBusiness extends BaseBusiness {
	private BaseConnectWithHeader mBaseConnectWithHeader = null;
	private ResponseDepartmentCallBackListener mResponseDepartmentCallBackListener = null;
	
	public SyncDepartmentBusiness(Context pContext, ResponseDepartmentCallBackListener pResponseDepartmentCallBackListener) {
		super(pContext);
		mResponseDepartmentCallBackListener = pResponseDepartmentCallBackListener;
	}
	
	public void syncDepartment(){
		// The same listener gets both the success and the error callback. Each call builds a new
		// request and overwrites the stored one.
		mBaseConnectWithHeader = new BaseConnectWithHeader(mContext, Request.Method.GET,
				"/stom/department",
				null, mResponseDepartmentCallBackListener, mResponseDepartmentCallBackListener);
		// The request is queued under the "login init" tag, so it is grouped with the other init
		// requests.
		BaseVolley.getInstance(mContext).addToRequestQueue(mBaseConnectWithHeader, "login init");
	}
}
