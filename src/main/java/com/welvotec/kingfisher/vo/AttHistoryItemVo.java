package com.welvotec.kingfisher.vo;

import java.util.Date;

/**
 * One day cell of the attendance history calendar.
 */
public class AttHistoryItemVo {

	/** t_attendace row id of the day, 0 when there is none */
	private int id;
	/** normal, abnormal or attendance day (see AttenHistoryData) */
	private int type;
	private Date date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
