package com.briroro.basic.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network state, in the codes of ResultBackCall: WIFI (1), MOBILE (0, any other
 * connected network) or UNKOWN (-1, no connection).
 */
public class ConnectStatus {

	private Context context;

	public ConnectStatus(Context context) {
		this.context = context;
	}

	/**
	 * The kind of network the device is connected through now.
	 */
	public int attendedMode() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return ResultBackCall.UNKOWN;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return ResultBackCall.WIFI;
		}
		return ResultBackCall.MOBILE;
	}
}
