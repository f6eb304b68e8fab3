package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * A notice or a task (type MESSAGE or TASKSCHEDULING): a row of t_notiface_msg. The annotated
 * fields carry the keys of the pushed notice, which JsonTool fills; the others are kept on the
 * phone.
 */
public class NotifaceMsgVo {

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String id;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String date;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String title;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String content;

	/**
	 * MESSAGE or TASKSCHEDULING
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String type;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String longitude;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String latitude;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String address;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String executeDate;

	/**
	 * 0 unread, 1 read
	 */
	private int isRead;

	/**
	 * task state: 0 not begun, 1 begun, 2 ended
	 */
	private int executeStatu;

	private int meUserId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getExecuteDate() {
		return executeDate;
	}

	public void setExecuteDate(String executeDate) {
		this.executeDate = executeDate;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getExecuteStatu() {
		return executeStatu;
	}

	public void setExecuteStatu(int executeStatu) {
		this.executeStatu = executeStatu;
	}

	public int getMeUserId() {
		return meUserId;
	}

	public void setMeUserId(int meUserId) {
		this.meUserId = meUserId;
	}
}
