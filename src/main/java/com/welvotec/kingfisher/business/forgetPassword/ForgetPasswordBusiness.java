/*
 * Sends the password-reset verify-code and reset-password POST requests, with this object as the
 * listener for both. Either reply is turned into a Handler message. reqOK carries the server's
 * "message" text, and reqNotOK marks a parse failure or a network error. Because the two requests
 * share these codes, the Handler cannot tell from the code alone which request answered.
 */
package com.welvotec.kingfisher.business.forgetPassword;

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

public class ForgetPasswordBusiness extends BasePostCallBackListener{
	public static final int reqOK = 1;
	public static final int reqNotOK = 2;
	private Handler mHandler = null;

	public ForgetPasswordBusiness(Context pContext, Handler pHandler) {
		super(pContext);
		mHandler = pHandler;
	}

	/**
	 * Values are URL-encoded before they go into the form body.
	 */
	public void resetPwd(String account, String password, String validateCode){
		PostConnectWithHeader _ConnectWithHeader = new PostConnectWithHeader(
				mContext,
				Request.Method.POST,
				"/stom/resetPassword",
				"account="+Uri.encode(account)+"&password="+Uri.encode(password)+"&code="+Uri.encode(validateCode),
				this,
				this);
		BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);
	}

	/**
	 * Unlike resetPwd, the account value here is put into the body without URL encoding.
	 */
	public void getVerifyCode(String mobileNum){
		PostConnectWithHeader _ConnectWithHeader = new PostConnectWithHeader(
				mContext,
				Request.Method.POST,
				"/stom/resetPasswordValidateCode",
				"account="+mobileNum,
				this,
				this);
		BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);
	}
	@Override
	public void onResponse(String pJSONObject) {
		super.onResponse(pJSONObject);
		try {
			// If the body is not JSON or has no "message" key, JSONException sends reqNotOK
			// instead.
			JSONObject jo = new JSONObject(pJSONObject);
			mHandler.obtainMessage(reqOK,jo.getString("message")).sendToTarget();
		} catch (JSONException e) {
			mHandler.obtainMessage(reqNotOK).sendToTarget();
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		mHandler.obtainMessage(reqNotOK).sendToTarget();
	}


}
