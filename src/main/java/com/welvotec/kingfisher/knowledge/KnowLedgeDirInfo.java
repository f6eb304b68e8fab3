package com.welvotec.kingfisher.knowledge;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.List;

/**
 * A folder of the knowledge base: an item of the /stom/knowledgebase/getList reply (filled by
 * JsonTool through KnowLedgeHttp.DataInfo, with its files) and a row of t_knowledge.
 */
public class KnowLedgeDirInfo {

	/**
	 * local key "K_<companyId>_<id>", set by KnowLedgeHttp
	 */
	private String t_id;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String id;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String name;

	/**
	 * id of the parent folder; "0" for the root
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String parentId;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String companyId;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String userId;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String createdDate;

	/**
	 * the files of this folder
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private List<KnowLedgeFileInfo> files;

	public String getT_id() {
		return t_id;
	}

	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public List<KnowLedgeFileInfo> getFiles() {
		return files;
	}
}
