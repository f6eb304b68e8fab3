package com.welvotec.kingfisher.knowledge;

/**
 * One row of the knowledge base list: a folder (type 1) or a file (type 2) inside the folder
 * pid, built by KnowLedgeData from the stored folders and files.
 */
public class KnowLedgeTreeInfo {

	private String t_id;

	private String id;

	/**
	 * id of the folder that holds this row
	 */
	private String pid;

	/**
	 * 1 folder, 2 file
	 */
	private int type;

	private String name;

	private String time;

	private String fileId;

	private String filePath;

	private String fileType;

	/**
	 * download state of a file: 3 not downloaded, 4 downloaded, 5 downloading
	 */
	private int state;

	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
