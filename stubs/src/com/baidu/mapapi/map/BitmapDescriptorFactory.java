// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes marker icons.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** Icon drawn from a drawable resource (loaded when the map is drawn). */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
