// Stand-in for the Baidu map SDK's InfoWindow: a view shown on the map above a position.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final View view;
	private final LatLng position;
	final OnInfoWindowClickListener listener;

	public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		this.view = view;
		this.position = position;
		this.listener = listener;
	}

	/** The view shown (for tests and the map's drawing). */
	public View getView() {
		return view;
	}

	/** The position the view is shown above (for tests and the map's drawing). */
	public LatLng getPosition() {
		return position;
	}
}
