package com.briroro.basic.operatefile;

/**
 * One file part of a multipart form upload.
 */
public class FormFile {

	/** file name sent in the part's Content-Disposition */
	private String filname;

	/** file content */
	private byte[] data;

	/** name of the form field */
	private String formname;

	/** Content-Type of the part */
	private String contentType;

	public FormFile(String filname, byte[] data, String formname, String contentType) {
		this.filname = filname;
		this.data = data;
		this.formname = formname;
		this.contentType = contentType;
	}

	public String getFilname() {
		return filname;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormname() {
		return formname;
	}

	public String getContentType() {
		return contentType;
	}
}
