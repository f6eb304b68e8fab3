package com.welvotec.kingfisher.vo;

/**
 * One row of t_update_time (db/TableUpdateTimeDB): the last sync stamp (value) of a table (key)
 * for one user.
 */
public class UpdateTimeVo {

	private int id;

	private String key;

	private String value;

	private int type;

	private int meUserId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMeUserId() {
		return meUserId;
	}

	public void setMeUserId(int meUserId) {
		this.meUserId = meUserId;
	}
}
