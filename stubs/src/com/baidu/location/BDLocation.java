// Stand-in for the Baidu location SDK's BDLocation: one position fix as the location client reports it.
package com.baidu.location;

public class BDLocation {

	/** Type of a fix taken by satellite. */
	public static final int TypeGpsLocation = 61;
	/** Type of a failed fix: nothing to locate by (no signal). The position is then 0,0. */
	public static final int TypeCriteriaException = 62;

	private double latitude;
	private double longitude;
	private int locType;
	private String city;
	private String addrStr;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude, int locType, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	/** City of the fix, or null when no address was asked for or known. */
	public String getCity() {
		return city;
	}

	/** Address of the fix, or null when no address was asked for or known. */
	public String getAddrStr() {
		return addrStr;
	}
}
