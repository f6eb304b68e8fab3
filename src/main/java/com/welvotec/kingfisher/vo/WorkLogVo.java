/*
 * Holds one work log entry as a plain bean: identifiers, title, type, content, two lists of
 * WorkLogTasterVO, the author's user id and name, created and updated times, an examine flag,
 * address with latitude and longitude, ownership and delete flags, a body object and a files
 * string. All state sits in private fields reached only through paired getters and setters. None
 * of these accessors check or convert anything, so dates and flags hold whatever strings the
 * caller stores. Most fields carry JsonAnnotation(jenum = JsonEnum.analyze); executeDate, isCan,
 * tastersName and files do not.
 */
package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.List;

public class WorkLogVo {
	/**
	 * Public string constants that no member of this class reads; LOG and PLA hold their own
	 * names, while IS_CAN and NOT_CAN hold "isMe" and "isNotMe".
	 */
	public static final String LOG = "LOG";
	public static final String PLA = "PLA";
	public static final String IS_CAN = "isMe";
	public static final String NOT_CAN = "isNotMe";
	
	/**
	 * A primitive long, so an entry whose id was never set reads as 0 rather than null.
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private long id;// 工作日志id

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String tasterId;// 任务id

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String title;// 工作日志标题

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String type;// 日志的种类

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String content;// 工作内容

	/**
	 * Typed with the same element class as workLogTasters, so comments and tasters share one
	 * shape.
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private List<WorkLogTasterVO> workLogCommentVOs;// 日志评论

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private List<WorkLogTasterVO> workLogTasters;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String me_user_id;// 用户id

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String createdDate;// 创建时间

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String timestamp;// 最近更新时间

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String userName;// 用户名

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String examine;// 是否抽查

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String address;// 地址

	/**
	 * Primitive floats: an unset position reads as 0, 0, and precision is about seven significant
	 * digits, so coordinates near 100 degrees keep roughly five decimal places.
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private float latitude;// 纬度

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private float longitude;// 经度

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String isMine;// 是否属于自己

	private String executeDate; // 计划开始时间
	
	private String isCan;//是否可以删除
	
	private String tastersName;
	
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private MarkBodyVo body;
	
	private String files; 

	public MarkBodyVo getBody()
	{
		return body;
	}
	
	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public void setBody(MarkBodyVo body)
	{
		this.body = body;
	}
	
	
	public long getId() {
		return id;
	}

	/**
	 * The list getters return the stored reference itself, so changes a caller makes to the
	 * returned list show up in this object.
	 */
	public List<WorkLogTasterVO> getWorkLogTasters() {
		return workLogTasters;
	}

	public void setWorkLogTasters(List<WorkLogTasterVO> workLogTasters) {
		this.workLogTasters = workLogTasters;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<WorkLogTasterVO> getWorkLogCommentVOs() {
		return workLogCommentVOs;
	}

	public void setWorkLogCommentVOs(List<WorkLogTasterVO> workLogCommentVOs) {
		this.workLogCommentVOs = workLogCommentVOs;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTasterId() {
		return tasterId;
	}

	public void setTasterId(String tasterId) {
		this.tasterId = tasterId;
	}

	public String getMe_user_id() {
		return me_user_id;
	}

	public void setMe_user_id(String me_user_id) {
		this.me_user_id = me_user_id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * The parameter is named createDate but fills createdDate, the field that getCreatedDate
	 * returns.
	 */
	public void setCreatedDate(String createDate) {
		this.createdDate = createDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getExamine() {
		return examine;
	}

	public void setExamine(String examine) {
		this.examine = examine;
	}

	public float getLatitude() {
		return latitude;
	}

	public String getIsCan() {
		return isCan;
	}

	public void setIsCan(String isCan) {
		this.isCan = isCan;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public String getIsMine() {
		return isMine;
	}

	public void setIsMine(String isMine) {
		this.isMine = isMine;
	}

	public String getExecuteDate() {
		return executeDate;
	}

	public void setExecuteDate(String executeDate) {
		this.executeDate = executeDate;
	}

	public String getTastersName() {
		return tastersName;
	}

	public void setTastersName(String tastersName) {
		this.tastersName = tastersName;
	}

}
