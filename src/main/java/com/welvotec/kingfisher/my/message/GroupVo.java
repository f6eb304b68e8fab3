/*
 * Plain holder for one group operation: the action name, group name, group id, member list and
 * marknames. The first four fields carry JsonAnnotation with JsonEnum.analyze for the briroro
 * dataformat JSON handling, and each has a bare getter and setter. No field is checked or derived,
 * so any value, null included, is stored as given.
 */
package com.welvotec.kingfisher.my.message;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

public class GroupVo {
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String action;// 操作命名
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String gname;// 群名
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String gid;
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String memberlist;
	/**
	 * Unlike the other four fields, marknames carries no JsonAnnotation.
	 */
	private String marknames;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getMemberlist() {
		return memberlist;
	}

	public void setMemberlist(String memberlist) {
		this.memberlist = memberlist;
	}

	public String getMarknames() {
		return marknames;
	}

	public void setMarknames(String marknames) {
		this.marknames = marknames;
	}

}
