// Stand-in for the Baidu map SDK's BaiduMap: the map of a MapView. It keeps what the app puts on the map (markers
// with their extra info, polylines, the info window, the map status) and has the MapView draw it; there are no
// map tiles. Besides the SDK's calls it offers, for tests and for the MapView's touch handling, getters for what it
// holds and click methods that call the listeners the app registered, as a tap would.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		/** @return true when the click was handled */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		/** @return true when the click was handled */
		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<List<LatLng>> polylines = new ArrayList<List<LatLng>>();
	private InfoWindow infoWindow = null;
	private MapStatus status = new MapStatus(null, 12);
	private OnMarkerClickListener markerClickListener = null;
	private OnMapClickListener mapClickListener = null;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** Puts a marker (MarkerOptions) or a line (PolylineOptions) on the map. */
	public void addOverlay(OverlayOptions options) {
		if (options instanceof MarkerOptions) {
			markers.add(new Marker((MarkerOptions) options));
		} else if (options instanceof PolylineOptions) {
			polylines.add(Collections.unmodifiableList(((PolylineOptions) options).points));
		}
		view.invalidate();
	}

	/** Removes all markers and lines, and the info window. */
	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindow = null;
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** Markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** Points of each line on the map, in the order the lines were added. */
	public List<List<LatLng>> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<List<LatLng>>(polylines));
	}

	/** The info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** A click on a marker: calls the registered OnMarkerClickListener and returns its answer (false without one). */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** A click on the map (not on a marker) at a position: calls the registered OnMapClickListener. */
	public void clickMap(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** A click on the info window shown: calls its listener. */
	public void clickInfoWindow() {
		if (infoWindow != null && infoWindow.listener != null) {
			infoWindow.listener.onInfoWindowClick();
		}
	}
}
