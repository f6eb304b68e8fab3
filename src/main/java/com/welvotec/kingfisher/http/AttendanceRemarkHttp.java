/*
 * Posts a day's start-work and off-work remarks to /stom/attendancesRemark with the given token in
 * the header.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

import java.util.HashMap;
import java.util.Map;

public class AttendanceRemarkHttp extends HaveTokenHttp {

	public AttendanceRemarkHttp(Context context) {
		super(context, "httpPost");
	}
	
	public void post(String token, String yearMonthDay, String startWorkRemark, String offWorkRemark) {
		requestServer(param(yearMonthDay, startWorkRemark, offWorkRemark), header(token), "/stom/attendancesRemark");
	}
	
	/**
	 * Each argument becomes a form field of the same name, and null values are kept as map
	 * entries.
	 */
	public Map<String, String> param(String yearMonthDay, String startWorkRemark, String offWorkRemark) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("yearMonthDay", yearMonthDay);
		map.put("startWorkRemark", startWorkRemark);
		map.put("offWorkRemark", offWorkRemark);
		
		return map;
	}

}
