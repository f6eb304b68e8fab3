package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * The server's reply envelope {result, resultCode, message, data, lasttimestamp}, filled by
 * JsonTool. data keeps the raw JSON text of the payload.
 */
public class ResultInfoVo {

	/** "true" when the request succeeded */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String result;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String resultCode;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String message;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String data;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String lasttimestamp;

	public ResultInfoVo() {
	}

	public String getResult() {
		return result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}

	public String getLasttimestamp() {
		return lasttimestamp;
	}
}
