// Stand-in for the Baidu map SDK's Marker: a marker that is on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

	private final LatLng position;
	final BitmapDescriptor icon;
	private final Bundle extraInfo;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		extraInfo = options.extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
