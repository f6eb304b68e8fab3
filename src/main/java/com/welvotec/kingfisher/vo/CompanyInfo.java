package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * The "companyInfo" object of the company lookup reply.
 */
public class CompanyInfo {

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String companyName;

	public String getCompanyName() {
		return companyName;
	}
}
