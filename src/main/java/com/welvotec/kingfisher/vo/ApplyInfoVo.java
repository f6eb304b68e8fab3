package com.welvotec.kingfisher.vo;

/**
 * A new application as written on the apply form, and a row of the apply drafts (t_apply_draft).
 */
public class ApplyInfoVo {

	/** draft row id */
	private String _id;
	private String title;
	private String content;
	private String status;
	private String createDate;
	private String timeStamp;
	/** id of the approver */
	private String leaderId;
	/** name of the approver */
	private String userName;
	/** position in the apply_type array */
	private String applyType;
	/** value of apply_type_enum sent to the server */
	private String type;
	private String starTime;
	private String endTime;
	private String me_user_id;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getLeaderId() {
		return leaderId;
	}

	public void setLeaderId(String leaderId) {
		this.leaderId = leaderId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStarTime() {
		return starTime;
	}

	public void setStarTime(String starTime) {
		this.starTime = starTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setMe_user_id(String me_user_id) {
		this.me_user_id = me_user_id;
	}
}
