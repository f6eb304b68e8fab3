// Stand-in for the Baidu location SDK's LocationClient, the positioning device of the phone.
// It reports the fix that the system property "kingfisher.location" gives at the moment a fix is asked for:
//   lat,lng,locType,city,address   e.g. "39.9087,116.3975,61,Beijing,1 Main Street, Dongcheng"
// (address last, it may hold commas; city and address may be left empty; locType 61 = GPS, any other = network).
// With the property unset there is no signal: the fix has type BDLocation.TypeCriteriaException and position 0,0,
// which every caller reads as "no fix". Fixes are delivered on the main thread, one per start() or requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

	private static final String SETTING = "kingfisher.location";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	/** The stand-in device needs nothing from the context. */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/** Starts the client and asks for a first fix. Does nothing if already started. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		requestLocation();
	}

	/** Stops the client; fixes not yet delivered are dropped. */
	public void stop() {
		started = false;
		mainHandler.removeCallbacksAndMessages(null);
	}

	/** Asks for one more fix; ignored while the client is stopped. */
	public void requestLocation() {
		if (!started) {
			return;
		}
		final BDLocation fix = locate();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	private BDLocation locate() {
		String setting = System.getProperty(SETTING);
		if (setting == null || setting.trim().length() == 0) {
			return new BDLocation(0, 0, BDLocation.TypeCriteriaException, null, null);
		}
		String[] parts = setting.split(",", 5);
		if (parts.length < 3) {
			throw new IllegalArgumentException(SETTING + " must be \"lat,lng,locType,city,address\", not \"" + setting + "\"");
		}
		double lat = Double.parseDouble(parts[0].trim());
		double lng = Double.parseDouble(parts[1].trim());
		int locType = Integer.parseInt(parts[2].trim());
		String city = null;
		String address = null;
		if (option.isNeedAddress) {
			city = parts.length > 3 ? emptyToNull(parts[3]) : null;
			address = parts.length > 4 ? emptyToNull(parts[4]) : null;
			if (address != null) {
				GeoCoder.learn(address, city, lat, lng);
			}
		}
		return new BDLocation(lat, lng, locType, city, address);
	}

	private static String emptyToNull(String s) {
		s = s.trim();
		return s.length() == 0 ? null : s;
	}
}
