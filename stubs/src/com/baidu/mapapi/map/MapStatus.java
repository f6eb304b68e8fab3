// Stand-in for the Baidu map SDK's MapStatus: where the map looks (centre) and how close (zoom level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	/** Centre of the map; null until set (the map then centres on what it shows). */
	public final LatLng target;
	/** Zoom level: at level z the whole world is 256 * 2^z pixels wide. */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {

		private LatLng target;
		private float zoom;

		/** Starts from a status, keeping what is not changed. */
		public Builder(MapStatus status) {
			target = status.target;
			zoom = status.zoom;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
