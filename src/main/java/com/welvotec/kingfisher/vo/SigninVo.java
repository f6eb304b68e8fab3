package com.welvotec.kingfisher.vo;

/**
 * A sign-in or sign-out at a client, with its text and pictures, as posted to the server.
 */
public class SigninVo {

	/** id of the client */
	private String id;
	/** location type: GPS or SINGAL_TOWER */
	private String type;
	/** ENROLLMENT_IN or ENROLLMENT_OUT */
	private String enrollmentType;
	/** name of the user */
	private String user;
	private String content;
	private String address;
	private double lat;
	private double lng;
	/** the pictures */
	private MarkBodyVo body;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEnrollmentType() {
		return enrollmentType;
	}

	public void setEnrollmentType(String enrollmentType) {
		this.enrollmentType = enrollmentType;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public MarkBodyVo getBody() {
		return body;
	}

	public void setBody(MarkBodyVo body) {
		this.body = body;
	}
}
