package com.welvotec.kingfisher.my.message;

import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;

import java.util.Map;

/**
 * One conversation (a one-to-one chat or a group): a row of t_message_group, plus what the
 * conversation list shows with it (last message, unread count, members).
 */
public class MyMessageGroupVo {

	/**
	 * conversation key: "O_<min>_<max>" for a one-to-one chat, the server gid for a group
	 */
	private String uuid;

	private int serverId;

	/**
	 * JSON array of the member ids
	 */
	private String userId;

	private String groupName;

	/**
	 * t_id of the last message
	 */
	private int lastMsgId;

	private String createTime;

	private long updateTime;

	private int meUserId;

	private int type;

	/**
	 * JSON object of member id to nickname in the group (column markname)
	 */
	private String strLinName;

	/**
	 * strLinName parsed, keyed by member id
	 */
	private Map<String, LinkName> linkNameMap;

	/**
	 * members, keyed by user id
	 */
	private Map<String, CantactInfoVo> userVoMap;

	private MyMessageVo myMessageVo;

	private int notRead;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getLastMsgId() {
		return lastMsgId;
	}

	public void setLastMsgId(int lastMsgId) {
		this.lastMsgId = lastMsgId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getMeUserId() {
		return meUserId;
	}

	public void setMeUserId(int meUserId) {
		this.meUserId = meUserId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStrLinName() {
		return strLinName;
	}

	public void setStrLinName(String strLinName) {
		this.strLinName = strLinName;
	}

	public Map<String, LinkName> getLinkNameMap() {
		return linkNameMap;
	}

	public void setLinkNameMap(Map<String, LinkName> linkNameMap) {
		this.linkNameMap = linkNameMap;
	}

	public Map<String, CantactInfoVo> getUserVoMap() {
		return userVoMap;
	}

	public void setUserVoMap(Map<String, CantactInfoVo> userVoMap) {
		this.userVoMap = userVoMap;
	}

	public MyMessageVo getMyMessageVo() {
		return myMessageVo;
	}

	public void setMyMessageVo(MyMessageVo myMessageVo) {
		this.myMessageVo = myMessageVo;
	}

	public int getNotRead() {
		return notRead;
	}

	public void setNotRead(int notRead) {
		this.notRead = notRead;
	}

	/**
	 * A member's nickname in this group. Callers read userName directly.
	 */
	public class LinkName {

		private String userId;

		public String userName;

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
