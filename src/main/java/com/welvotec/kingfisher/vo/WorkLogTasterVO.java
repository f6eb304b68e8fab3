/*
 * Holds one comment on a work log: its id, the log's id, the text, the commenter's name, a
 * timestamp, a creation date and an examine value. All fields but examine carry the JsonAnnotation
 * analyze marker.
 */
package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * 工作日志批注
 */
public class WorkLogTasterVO {
	/**
	 * 批注ID
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private long id;
	/**
	 * 工作日志 ID
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private long worklogId;
	/**
	 * 内容
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String content;
	/**
	 * 点评人名称
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String tasterName;
	/**
	 * 点评时间戳
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String timestamp;
	/**
	 * 点评日期
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String createDate;

	/**
	 * examine has no JsonAnnotation marker and stays null until setExamine runs.
	 */
	private String examine;

	public String getExamine() {
		return examine;
	}

	public void setExamine(String examine) {
		this.examine = examine;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	/**
	 * worklogId links the comment to its log; both ids are longs that read 0 until set.
	 */
	public long getWorklogId() {
		return worklogId;
	}
	public void setWorklogId(long worklogId) {
		this.worklogId = worklogId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTasterName() {
		return tasterName;
	}
	public void setTasterName(String tasterName) {
		this.tasterName = tasterName;
	}
	/**
	 * The accessor pair is spelled TimeStamp while the field is timestamp; both read and write
	 * that one field.
	 */
	public String getTimeStamp() {
		return timestamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timestamp = timeStamp;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}




}
