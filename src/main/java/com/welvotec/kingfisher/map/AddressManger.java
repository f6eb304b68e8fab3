package com.welvotec.kingfisher.map;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.welvotec.kingfisher.map.vo.AddressVo;
import com.welvotec.kingfisher.service.location.LocateOption;

/**
 * 地址查询: the address of a fix. The answer goes to the AddressCallback on the main thread (not once the activity
 * is finishing). It is always an AddressVo: with the position, address and city when an address was found,
 * otherwise with position 0,0 and no address, which the callers read as no result.
 */
public class AddressManger {

	private final Activity mActivity;
	private final AddressCallback mCallback;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AddressManger(Activity activity, AddressCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	/**
	 * 逆地址: the address known at the fix's position (reverse geocoding).
	 */
	public void getAddress(BDLocation location) {
		deliver(lookUp(location.getLatitude(), location.getLongitude()));
	}

	/**
	 * 第二定位: the fallback when the fix gave no address. A new fix is taken and its own address is used, or, if it
	 * has none, the address known at its position. The given location is not needed.
	 */
	public void getAddressByGotop(BDLocation location) {
		final LocationClient client = new LocationClient(mActivity.getApplicationContext());
		client.setLocOption(LocateOption.getInstance().getOption());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation fix) {
				client.stop();
				client.unRegisterLocationListener(this);
				if (fix.getLocType() == BDLocation.TypeCriteriaException) {
					deliver(new AddressVo());
				} else if (fix.getAddrStr() != null && !fix.getAddrStr().equals("")) {
					AddressVo vo = new AddressVo();
					vo.setAddress(fix.getAddrStr());
					vo.setCity(fix.getCity());
					vo.setLat(fix.getLatitude());
					vo.setLng(fix.getLongitude());
					deliver(vo);
				} else {
					deliver(lookUp(fix.getLatitude(), fix.getLongitude()));
				}
			}
		});
		client.start();
	}

	private AddressVo lookUp(double lat, double lng) {
		AddressVo vo = new AddressVo();
		GeoCoder.Place place = GeoCoder.reverseGeocode(lat, lng);
		if (place != null) {
			vo.setAddress(place.address);
			vo.setCity(place.city);
			vo.setLat(lat);
			vo.setLng(lng);
		}
		return vo;
	}

	private void deliver(final AddressVo vo) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mActivity.isFinishing()) {
					mCallback.result(vo);
				}
			}
		});
	}
}
