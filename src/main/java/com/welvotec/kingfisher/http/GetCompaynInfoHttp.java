/*
 * Looks up a company by code and app key without a token, and offers two decoders for the response
 * text. getDepString pulls out the departmentInfo part as raw JSON text. decodeJson maps the
 * companyInfo part into a CompanyInfo through the shared decoder.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvotec.kingfisher.http.parent.NotTokenHttp;
import com.welvotec.kingfisher.vo.CompanyInfo;
import com.welvotec.kingfisher.vo.LoginParamVo;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.HashMap;
import java.util.Map;

public class GetCompaynInfoHttp extends NotTokenHttp {

	public GetCompaynInfoHttp(Context context) {
		super(context, "httpGet");
	}

	public void getInfo(LoginParamVo lpv) {
		this.requestServer(param(lpv), "/stom/register/getCompany");
	}

	public Map<String, String> param(LoginParamVo lpv) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("companyCode", lpv.getCompanyCode());
		map.put("appKey", lpv.getAppKey());
		return map;
	}

	/**
	 * Returns departmentInfo from the JSON as JSON text, or null if the input is empty or the key
	 * is missing.
	 */
	public String getDepString(String json) {
		String dep_str = null;
		if (json != null && !json.equals("")) {
			Gson gson = new Gson();
			// This first parse only checks whether departmentInfo is present and non-null.
			Map<String, Object> retMap2 = gson.fromJson(json,
					new TypeToken<Map<String, Object>>() {
					}.getType());

			if (retMap2.get("departmentInfo") != null) {
				// The value is re-read with JsonParser rather than taken from the map, because
				// Gson's Map parse turns numbers into Double (1 becomes 1.0);
				// {"departmentInfo":[{"id":1}]} therefore yields [{"id":1}].
				dep_str = com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("departmentInfo").toString();
			}
		}
		return dep_str;
	}

	public class CompanyInfoData {

		@JsonAnnotation(jenum = JsonEnum.analyze)
		private CompanyInfo companyInfo;

		public CompanyInfo getCompanyInfo() {
			return companyInfo;
		}

		public void setCompanyInfo(CompanyInfo companyInfo) {
			this.companyInfo = companyInfo;
		}
	}

	public CompanyInfo decodeJson(String json) {
		// For null or empty input the decoder is skipped, and null is returned because companyInfo
		// is never set.
		CompanyInfoData cid = new CompanyInfoData();
		if (json != null && !json.equals("")) {
			super.httpUtil.decodeJson(json, cid);
		}
		return cid.getCompanyInfo();
	}
}
