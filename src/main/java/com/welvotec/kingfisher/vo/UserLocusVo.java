package com.welvotec.kingfisher.vo;

/**
 * One point of a user's track, from the data of the GET /locus reply (Gson: field names are the
 * JSON keys).
 */
public class UserLocusVo {

	private String lat;

	private String lng;

	private String address;

	/**
	 * when the point was taken
	 */
	private String locustime;

	/**
	 * how it was located (GPS, or SINGAL_TOWER)
	 */
	private String locustype;

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getAddress() {
		return address;
	}

	public String getLocustime() {
		return locustime;
	}

	public String getLocustype() {
		return locustype;
	}
}
