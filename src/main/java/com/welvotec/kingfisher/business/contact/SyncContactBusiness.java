/*
 * Asks the server for contacts changed since a given stamp with GET /contacts?laststamp=…. Both
 * the success and the error callbacks go to the ResponseContactCallBackListener given at
 * construction. Requests are queued under the tag "login init".
 */
package com.welvotec.kingfisher.business.contact;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;

public class SyncContactBusiness extends BaseBusiness{
	
	private BaseConnectWithHeader mBaseConnectWithHeader = null;
	
	private ResponseContactCallBackListener mSyncCantactCallBackListener = null;
	
	
	public SyncContactBusiness(Context pContext ,ResponseContactCallBackListener pSyncCantactCallBackListener){
		
		super(pContext);
		mSyncCantactCallBackListener = pSyncCantactCallBackListener;
	}
	
	/**
	 * pLastStamp must not be null, because length() is called on it.
	 */
	public void syncContact(String pLastStamp){
		
		if(pLastStamp.length()==10){
			Log.i("","");
		}
		mBaseConnectWithHeader = new BaseConnectWithHeader(mContext,
				Method.GET,
				"/contacts" + getRequestParams(pLastStamp), null,
				mSyncCantactCallBackListener, mSyncCantactCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(mBaseConnectWithHeader,
				"login init");
	}
	
	private String getRequestParams(String pLastStamp) {
		// For example, "123" gives "?laststamp=123"; the stamp is not URL-encoded.
		String _Params ="?laststamp=" +pLastStamp;
		return _Params ;
	}
}
