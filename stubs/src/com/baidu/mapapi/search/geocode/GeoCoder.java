// Stand-in for the Baidu map SDK's geocoding search (address to position and back), used by the app's map package.
// No map data is at hand, so it knows only two kinds of places:
//  - the addresses that the location device (com.baidu.location.LocationClient, setting "kingfisher.location")
//    has reported, each at the position it reported it with;
//  - the entries of the system property "kingfisher.geocode": "address=lat,lng;address=lat,lng" (read at each lookup).
// Addresses match when equal after trimming, case ignored; the property wins over a reported address.
// A position matches the nearest known place within 0.0005 degrees (about 50 m) in latitude and longitude.
// The API is the stand-in's own: static lookups that answer at once, null meaning no result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeoCoder {

	private static final String SETTING = "kingfisher.geocode";
	private static final double NEAR = 0.0005;

	/** A known place. The city is null where unknown (always for the property's entries). */
	public static final class Place {
		public final String address;
		public final String city;
		public final LatLng position;

		Place(String address, String city, LatLng position) {
			this.address = address;
			this.city = city;
			this.position = position;
		}
	}

	private static final Map<String, Place> reported = new LinkedHashMap<String, Place>();

	private GeoCoder() {
	}

	/** Called by the location device for each address it reports. */
	public static synchronized void learn(String address, String city, double lat, double lng) {
		address = address.trim();
		String key = address.toLowerCase();
		reported.remove(key);
		reported.put(key, new Place(address, city, new LatLng(lat, lng)));
	}

	/** Position of an address, or null when the address is not known. */
	public static synchronized Place geocode(String address) {
		if (address == null) {
			return null;
		}
		String key = address.trim().toLowerCase();
		for (Place place : settingPlaces()) {
			if (place.address.toLowerCase().equals(key)) {
				return place;
			}
		}
		return reported.get(key);
	}

	/** Known place nearest to a position (within about 50 m), or null. */
	public static synchronized Place reverseGeocode(double lat, double lng) {
		List<Place> places = settingPlaces();
		places.addAll(reported.values());
		Place best = null;
		double bestDistance = NEAR;
		for (Place place : places) {
			double distance = Math.max(Math.abs(place.position.latitude - lat), Math.abs(place.position.longitude - lng));
			if (distance <= bestDistance) {
				best = place;
				bestDistance = distance;
			}
		}
		return best;
	}

	private static List<Place> settingPlaces() {
		List<Place> places = new ArrayList<Place>();
		String setting = System.getProperty(SETTING);
		if (setting == null) {
			return places;
		}
		for (String entry : setting.split(";")) {
			if (entry.trim().length() == 0) {
				continue;
			}
			int eq = entry.lastIndexOf('=');
			String[] position = eq < 0 ? new String[0] : entry.substring(eq + 1).split(",");
			if (position.length != 2) {
				throw new IllegalArgumentException(SETTING + " entries must be \"address=lat,lng\", not \"" + entry + "\"");
			}
			places.add(new Place(entry.substring(0, eq).trim(), null,
					new LatLng(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()))));
		}
		return places;
	}
}
