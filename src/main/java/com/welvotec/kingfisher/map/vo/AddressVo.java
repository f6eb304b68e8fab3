package com.welvotec.kingfisher.map.vo;

/**
 * 地址vo: an address with its position, as the map package's lookups answer it. A position of 0,0 means no
 * result.
 */
public class AddressVo {

	private String address;
	private String city;
	private double lat;
	private double lng;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
