package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * The newest version of the app, from the data of the /version reply (filled by JsonTool).
 */
public class CheckVersionVo {

	/**
	 * e.g. "1.2.0"
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String versionnumber;

	/**
	 * what the version brings, parts separated by ";"
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String remark;

	public String getVersionnumber() {
		return versionnumber;
	}

	public String getRemark() {
		return remark;
	}
}
