package com.welvotec.kingfisher.vo;

/**
 * A sent push frame waiting for its MSGOK, one row of t_message_cache (db/MessageCacheDB); tId is
 * the frame's bid and value the whole frame.
 */
public class MessageCacheVo {

	private String tId;

	private String value;

	private String createTime;

	private String updateTime;

	private String meUserId;

	public String gettId() {
		return tId;
	}

	public void settId(String tId) {
		this.tId = tId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setMeUserId(String meUserId) {
		this.meUserId = meUserId;
	}
}
