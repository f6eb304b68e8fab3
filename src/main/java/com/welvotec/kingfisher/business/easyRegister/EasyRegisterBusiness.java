/*
 * Runs the one-step registration flow over two POST requests and reports each outcome to a Handler
 * as a message code. The verify-code request uses this object as its listener, while the register
 * request uses the inner easyRegisterResponse. The two paths can therefore send different codes to
 * the same Handler. When the reply parses, the server's "message" string travels as the message
 * object; failure codes carry no object.
 */
package com.welvotec.kingfisher.business.easyRegister;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvotec.kingfisher.business.BasePostCallBackListener;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.network.volleyconnect.PostConnectWithHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyRegisterBusiness extends BasePostCallBackListener{
	/**
	 * Handler message codes. Codes 1 and 2 come from the verify-code path and codes 3 and 4 from
	 * the register path, though a register reply that fails to parse also sends code 2.
	 */
	public static final int verifyCodeOK = 1;
	public static final int verifyCodeNotOK = 2;
	public static final int registerOK = 3;
	public static final int registerNotOK = 4;
	private Handler mHandler = null;
	/**
	 * Field initialisers run after super(pContext), so mContext is already set when this listener
	 * is built.
	 */
	easyRegisterResponse registerResponse = new easyRegisterResponse(mContext);;

	public EasyRegisterBusiness(Context pContext, Handler pHandler) {
		super(pContext);
		mHandler = pHandler;
	}

	/**
	 * Parameters are joined into the body; the typed name is URL-encoded so that & or = inside it
	 * stays in one field.
	 */
	public void easyRegister(String mobileNum, String verifyCode, String user) {
		PostConnectWithHeader _ConnectWithHeader = new PostConnectWithHeader(
				mContext,
				Request.Method.POST,
				"/stom/onKeyRegisterValidateCode",
				"mobile="+mobileNum+"&validateCode="+verifyCode+"&name="+Uri.encode(user),
				registerResponse,
				registerResponse);
		BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);
	}

	/**
	 * The mobile number goes into the body unencoded, along with a fixed appKey field.
	 */
	public void getVerifyCode(String mobileNum){
		PostConnectWithHeader _ConnectWithHeader = new PostConnectWithHeader(
				mContext,
				Request.Method.POST,
				"/stom/onKeyRegister",
				"mobile="+mobileNum+"&appKey=YOUR_APP_KEY",
				this,
				this);
		BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);
	}

	/**
	 * A reply with no "message" key, or one that is not valid JSON, throws JSONException and sends
	 * verifyCodeNotOK.
	 */
	@Override
	public void onResponse(String pJSONObject) {
		super.onResponse(pJSONObject);
		try {
			JSONObject jo = new JSONObject(pJSONObject);
			mHandler.obtainMessage(verifyCodeOK,jo.getString("message")).sendToTarget();
		} catch (JSONException e) {
			mHandler.obtainMessage(verifyCodeNotOK).sendToTarget();
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		mHandler.obtainMessage(verifyCodeNotOK).sendToTarget();
	}

	/**
	 * Listener for the register request only. It is an inner class so that it can post to the
	 * outer mHandler.
	 */
	class easyRegisterResponse extends BasePostCallBackListener {
		public easyRegisterResponse(Context pContext) {
			super(pContext);
		}

		@Override
		public void onResponse(String pJSONObject) {
			super.onResponse(pJSONObject);
			try {
				JSONObject jo = new JSONObject(pJSONObject);
				// On success the Handler gets registerOK with the server's "message" text as the
				// message object.
				mHandler.obtainMessage(registerOK,jo.getString("message")).sendToTarget();
			} catch (JSONException e) {
				mHandler.obtainMessage(verifyCodeNotOK).sendToTarget();
				e.printStackTrace();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			super.onErrorResponse(error);
			mHandler.obtainMessage(registerNotOK).sendToTarget();

		}
	}

}
