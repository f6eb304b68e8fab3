/*
 * Sends sign-in requests through the shared BaseVolley request queue and reports back only through
 * the handler given at construction. Each call builds a fresh listener that serves as both the
 * success and the error callback. Results therefore arrive later as handler messages rather than
 * as return values. The nearby-point lookup and the history query use GET with parameters in the
 * query string, while submitting a sign-in uses POST with a form-style body.
 */
package com.welvotec.kingfisher.business.app.sign;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.network.volleyconnect.PostConnectWithHeader;

public class SignBusiness extends BaseBusiness {
	private Handler mHandler = null;
	public SignBusiness(Context pContext, Handler pHandler) {
		super(pContext);
		mHandler = pHandler;
	}
	
	public void getNearClient(double latitude, double longitude, String type) {
		SignGetCallBackListener getCallBackListener = new SignGetCallBackListener(mContext, mHandler);
		
		// The doubles are appended by string concatenation, so latitude 31.2 and longitude 121.5
		// give "/stom/getPoilist?longitude=121.5&latitude=31.2&locusType=" followed by type.
		// Longitude comes first in the query even though the method takes latitude first.
		BaseConnectWithHeader mConnect = new BaseConnectWithHeader(mContext, 
				Request.Method.GET, "/stom/getPoilist?" + "longitude=" + longitude + "&" + "latitude=" + latitude
				+ "&" + "locusType=" + type, null, getCallBackListener, getCallBackListener);

		BaseVolley.getInstance(mContext).addToRequestQueue(mConnect);
	}
	
	public void commitSignMessage(String address, double latitude, double longitude, String type, String customerId, String mEnrollType) {
		SignPostCallBackListener postCallBackListener = new SignPostCallBackListener(mContext, mHandler);
		
		PostConnectWithHeader mConnect = new PostConnectWithHeader(mContext, 
				Request.Method.POST, "/stom/enrollment", commitSignParam(address, latitude, longitude, type, customerId, mEnrollType), postCallBackListener, postCallBackListener);

		BaseVolley.getInstance(mContext).addToRequestQueue(mConnect);
	}
	
	/**
	 * 返回获取签到等结果
	 * @param customerId
	 */
	public void getSignHistory(String customerId, String date) {
		SignGetCallBackListener getCallBackListener = new SignGetCallBackListener(mContext, mHandler);
		
		BaseConnectWithHeader mConnect = new BaseConnectWithHeader(mContext, 
				Request.Method.GET, "/stom/enrollment?customer_id=" + customerId + "&date=" + date, null, getCallBackListener, getCallBackListener);

		BaseVolley.getInstance(mContext).addToRequestQueue(mConnect);
	}
	
	private String commitSignParam(String address, double latitude, double longitude, String type, String customerId, String mEnrollType) {
		// The body lists customerId, locusType, enrollmentType, address, longitude and latitude in
		// that order, as name=value pairs joined with '&', with each value appended as given.
		String loginName = "customerId=" + customerId + "&" + "locusType=" + type + "&" + "enrollmentType=" + mEnrollType
						+ "&" + "address=" + address + "&" + "longitude=" + longitude + "&" + "latitude=" + latitude;
		return loginName;
	}
}
