package com.welvotec.kingfisher.vo;

/**
 * One row of the error code table (db/HttpErrorCodeDb): a server error code and its message.
 */
public class HttpErrorCodeVo {

	private int id;

	private int errorCode;

	private String message;

	public void setId(int id) {
		this.id = id;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
