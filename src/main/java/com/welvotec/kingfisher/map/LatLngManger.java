package com.welvotec.kingfisher.map;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.welvotec.kingfisher.map.vo.AddressVo;

/**
 * 地址定位: the position of a typed address (geocoding). The answer goes to the AddressCallback on the main thread
 * (not once the activity is finishing): an AddressVo with the address and its position, or null when the address
 * is not known.
 */
public class LatLngManger {

	private final Activity mActivity;
	private final AddressCallback mCallback;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public LatLngManger(Activity activity, AddressCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void getLatLng(String address) {
		GeoCoder.Place place = GeoCoder.geocode(address);
		AddressVo vo = null;
		if (place != null) {
			vo = new AddressVo();
			vo.setAddress(place.address);
			vo.setCity(place.city);
			vo.setLat(place.position.latitude);
			vo.setLng(place.position.longitude);
		}
		final AddressVo answer = vo;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mActivity.isFinishing()) {
					mCallback.result(answer);
				}
			}
		});
	}
}
