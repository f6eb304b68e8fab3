package com.welvotec.kingfisher.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.welvotec.kingfisher.service.location.LocateOption;

/**
 * 定位管理: one location client with the settings of LocateOption. Each start() asks for one fix, which goes to
 * the MapCallback, if there is one, on the main thread. Made by BaiduMapTool.
 */
public class BaiduMapManager {

	private final LocationClient mClient;
	private BDLocationListener mListener = null;

	BaiduMapManager(Context context, final MapCallback callback) {
		mClient = new LocationClient(context);
		mClient.setLocOption(LocateOption.getInstance().getOption());
		if (callback != null) {
			mListener = new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					callback.result(location);
				}
			};
			mClient.registerLocationListener(mListener);
		}
	}

	/** Asks for a fix, starting the client first if it is stopped. */
	public void start() {
		if (mClient.isStarted()) {
			mClient.requestLocation();
		} else {
			mClient.start();
		}
	}

	/** Stops the client; a fix not yet delivered is dropped. */
	public void stop() {
		mClient.stop();
	}

	/** Stops the client and lets go of the callback. */
	public void destory() {
		mClient.stop();
		if (mListener != null) {
			mClient.unRegisterLocationListener(mListener);
			mListener = null;
		}
	}
}
