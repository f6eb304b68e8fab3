// Stand-in for the Baidu map SDK's BitmapDescriptor: the icon of a marker, here a drawable resource of the app.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
