/*
 * Refreshes the contact list by sending GET /contacts with the last stamp. An
 * UpdateContactCallBackListener, created once in the constructor, saves the result or shows a
 * failure prompt. Unlike SyncContactBusiness, the stamp travels as the request's JSON object
 * argument rather than in the query string.
 */
package com.welvotec.kingfisher.business.contact;

import android.content.Context;

import com.android.volley.Request.Method;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;

import org.json.JSONException;
import org.json.JSONObject;

/** 请求更新通讯录 */
public class UpdateContactBisiness extends BaseBusiness {

	private BaseConnectWithHeader mBaseConnectWithHeader = null;

	/**
	 * One listener is shared by every sync started from this instance.
	 */
	private UpdateContactCallBackListener updateContactCallBackListener = null;

	public UpdateContactBisiness(Context pContext) {
		super(pContext);
		updateContactCallBackListener = new UpdateContactCallBackListener(
				pContext);
	}

	public void syncContact(long pLastStamp) {
		JSONObject _RequestContactsParams = getRequestContactsJSONOject(pLastStamp);
		mBaseConnectWithHeader = new BaseConnectWithHeader(mContext,
				Method.GET,
				"/contacts", _RequestContactsParams,
				updateContactCallBackListener, updateContactCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(mBaseConnectWithHeader,
				"login init");
	}
	
	/**
	 * With a fixed non-null key, put(String, long) succeeds, so the returned object holds
	 * laststamp.
	 */
	private JSONObject getRequestContactsJSONOject(long pLastStamp) {
		JSONObject _ParamJsonObject = null;
		try {
			_ParamJsonObject = new JSONObject();
			_ParamJsonObject
					.put("laststamp", pLastStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _ParamJsonObject;
	}
}
