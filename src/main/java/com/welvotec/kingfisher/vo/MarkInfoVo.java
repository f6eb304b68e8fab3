package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.List;

/**
 * A mark of the work circle (a topic someone pinned at a place): the body of a MARK socket frame,
 * which JsonTool fills through the annotated fields, and a row of t_mark with its files and
 * feedback.
 */
public class MarkInfoVo {

	/**
	 * local key "<me_user_id>_<_id>"
	 */
	private String mark_id;

	/**
	 * id of the mark on the server
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String _id;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String title;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private MarkBodyVo body;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private double distance;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private double lat;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private double lng;

	/**
	 * position as [lng, lat]; when present it wins over lat and lng
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private List<Double> loc;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String address;

	/**
	 * author
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private int userid;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String username;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private int companyid;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String marktype;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String marktime;

	/**
	 * ids of the users the mark is addressed to (column touserid)
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String to;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private double lastTimeStamp;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String lastop;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private List<FeeBackVo> feedback;

	private int me_user_id;

	/**
	 * how often the mark came again unread
	 */
	private int notReadCount;

	/**
	 * the author's header picture, from the contacts
	 */
	private String headPath;

	public String getMark_id() {
		return mark_id;
	}

	public void setMark_id(String mark_id) {
		this.mark_id = mark_id;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public MarkBodyVo getBody() {
		return body;
	}

	public void setBody(MarkBodyVo body) {
		this.body = body;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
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

	public List<Double> getLoc() {
		return loc;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public String getMarktype() {
		return marktype;
	}

	public void setMarktype(String marktype) {
		this.marktype = marktype;
	}

	public String getMarktime() {
		return marktime;
	}

	public void setMarktime(String marktime) {
		this.marktime = marktime;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public double getLastTimeStamp() {
		return lastTimeStamp;
	}

	public void setLastTimeStamp(double lastTimeStamp) {
		this.lastTimeStamp = lastTimeStamp;
	}

	public String getLastop() {
		return lastop;
	}

	public void setLastop(String lastop) {
		this.lastop = lastop;
	}

	public List<FeeBackVo> getFeedback() {
		return feedback;
	}

	public void setFeedback(List<FeeBackVo> feedback) {
		this.feedback = feedback;
	}

	public int getMe_user_id() {
		return me_user_id;
	}

	public void setMe_user_id(int me_user_id) {
		this.me_user_id = me_user_id;
	}

	public int getNotReadCount() {
		return notReadCount;
	}

	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
}
