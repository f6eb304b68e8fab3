package com.welvotec.kingfisher.knowledge;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * A file of a knowledge base folder: an item of KnowLedgeDirInfo's files (filled by JsonTool)
 * and a row of t_knowledgefile.
 */
public class KnowLedgeFileInfo {

	/**
	 * row key that SQLite assigns
	 */
	private int t_id;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String id;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String fileType;

	/**
	 * id of the file on the file server (or a link containing "http")
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String fileId;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String directions;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String fileName;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String uploadDate;

	/**
	 * t_id of the folder (column know_id)
	 */
	private String knowLedgeDirId;

	/**
	 * where the file is kept once downloaded
	 */
	private String filePath;

	public int getT_id() {
		return t_id;
	}

	public void setT_id(int t_id) {
		this.t_id = t_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getDirections() {
		return directions;
	}

	public void setDirections(String directions) {
		this.directions = directions;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

	public String getKnowLedgeDirId() {
		return knowLedgeDirId;
	}

	public void setKnowLedgeDirId(String knowLedgeDirId) {
		this.knowLedgeDirId = knowLedgeDirId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
