package com.welvotec.kingfisher.vo;

/**
 * One point of the user's own track, a row of t_location, kept until UploadLocusHttp has sent it
 * to POST /locus (isUpload 1).
 */
public class LocationVo {

	/**
	 * t_id of the row
	 */
	private int id;

	private String _id;

	private int userid;

	private int companyid;

	private String lat;

	private String lng;

	private String address;

	private String locustime;

	private String locustype;

	private String lastop;

	private String lasttimestamp;

	/**
	 * 0 waiting, 1 uploaded
	 */
	private int isUpload;

	private int locateCode;

	private int meUserId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocustime() {
		return locustime;
	}

	public void setLocustime(String locustime) {
		this.locustime = locustime;
	}

	public String getLocustype() {
		return locustype;
	}

	public void setLocustype(String locustype) {
		this.locustype = locustype;
	}

	public String getLastop() {
		return lastop;
	}

	public void setLastop(String lastop) {
		this.lastop = lastop;
	}

	public String getLasttimestamp() {
		return lasttimestamp;
	}

	public void setLasttimestamp(String lasttimestamp) {
		this.lasttimestamp = lasttimestamp;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public int getLocateCode() {
		return locateCode;
	}

	public void setLocateCode(int locateCode) {
		this.locateCode = locateCode;
	}

	public int getMeUserId() {
		return meUserId;
	}

	public void setMeUserId(int meUserId) {
		this.meUserId = meUserId;
	}
}
