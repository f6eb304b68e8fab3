/*
 * Sends the attendance-history GET for one month. The ResponseAttendaceCallBackListener passed to
 * the constructor handles the answer as both success and error listener. Requests go into the
 * shared Volley queue tagged "login init", and each call replaces the request stored in
 * mBaseConnectWithHeader.
 */
package com.welvotec.kingfisher.business.attendace;

import android.content.Context;

import com.android.volley.Request.Method;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncAttendaceBusiness extends BaseBusiness{
	
	private BaseConnectWithHeader mBaseConnectWithHeader = null;
	
	private ResponseAttendaceCallBackListener mSyncCantactCallBackListener = null;
	
	
	public SyncAttendaceBusiness(Context pContext ,ResponseAttendaceCallBackListener pSyncCantactCallBackListener){
		
		super(pContext);
		mSyncCantactCallBackListener = pSyncCantactCallBackListener;
	}
	
	/**
	 * date is appended to the URL as given, without URL encoding, so it must contain only
	 * characters that are valid in a query string.
	 */
	public void syncContact(String date){
		mBaseConnectWithHeader = new BaseConnectWithHeader(mContext,
				Method.GET,
				"/stom/getAttendances" + "?yearMonth=" + date, null,
				mSyncCantactCallBackListener, mSyncCantactCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(mBaseConnectWithHeader,
				"login init");
	}
	
	/**
	 * Builds a JSON object holding the month URL-encoded as UTF-8. If put throws, the error is
	 * printed and the object is returned empty.
	 */
	private JSONObject getRequestContactsJSONOject(String date) {
		JSONObject _ParamJsonObject = null;
		try {
			_ParamJsonObject = new JSONObject();
			_ParamJsonObject
					.put("yearMonth", URLEncoder.encode(date, "UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return _ParamJsonObject;
	}
}
