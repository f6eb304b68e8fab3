package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.List;

/**
 * A department of the company (t_departement). Filled by Gson and by JsonTool, so the fields carry
 * the JSON key names and the JsonTool annotation.
 */
public class DepartmentVo {

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private long id;
	/** id as text, the key of the t_departement row */
	private String d_id;
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String dname;
	/** id of the parent department, 0 for the root */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private long pid;
	/** user ids of the department's managers */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private List<Long> departmentManager;
	/** id of the user the row is kept for */
	private int me_userId;
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private int companyId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getD_id() {
		return d_id;
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public List<Long> getDepartmentManager() {
		return departmentManager;
	}

	public void setDepartmentManager(List<Long> departmentManager) {
		this.departmentManager = departmentManager;
	}

	public int getMe_userId() {
		return me_userId;
	}

	public void setMe_userId(int me_userId) {
		this.me_userId = me_userId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
}
