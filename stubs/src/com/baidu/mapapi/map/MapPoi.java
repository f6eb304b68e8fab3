// Stand-in for the Baidu map SDK's MapPoi: a point of interest of the map's own data. The stand-in map has no
// map data, so no POI is ever tapped; the type exists for OnMapClickListener.onMapPoiClick.
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
