/*
 * Fetches a month of attendance records from /stom/getAttendances and copies any that are not yet
 * stored into the local AttendaceDB. getHristory sends the yearMonth parameter with the token
 * header. successResult decodes the returned array, skips records whose start-work date already
 * exists for the current user, inserts the rest, and then hands the result to the parent class.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.db.AttendaceDB;
import com.welvotec.kingfisher.http.parent.HaveTokenHttp;
import com.welvotec.kingfisher.vo.AttendanceVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceHristoryHttp extends HaveTokenHttp {

	public static class HristoryInfo {
		public String token;
		public String yearMonth;
	}

	private AttendaceDB attendaceDB;

	public AttendanceHristoryHttp(Context context) {
		super(context, "httpGet");

		attendaceDB = new AttendaceDB(context);
	}

	public void getHristory(HristoryInfo info) {
		requestServer(param(info), header(info.token), "/stom/getAttendances");
	}

	private Map<String, String> param(HristoryInfo info) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("yearMonth", info.yearMonth);

		return map;
	}

	@Override
	protected void successResult(ResultInfoVo riv) {
		if (riv.getData() != null && !riv.getData().equals("")
				&& !riv.getData().equals("null")) {
			List<AttendanceVo> hList = jsonDecode(riv.getData());
			if (hList != null) {
				for (int i = 0; i < hList.size(); i++) {
					AttendanceVo vo = hList.get(i);
					// Deduplication is by start-work date plus user id, so a second record for the
					// same day is not stored. Before insert, both id and meUserId are set to the
					// current user's id.
					if (attendaceDB.findToDay(vo.getStartWorkDate(),
							userVo.getId()) == null) {
						vo.setId(userVo.getId());
						vo.setMeUserId(userVo.getId());
						attendaceDB.insert(vo);
					}
				}
			}
		}
		super.successResult(riv);
	}

	public class HristoryList {

		@JsonAnnotation(jenum = JsonEnum.analyze)
		private List<AttendanceVo> data;

		public List<AttendanceVo> getData() {
			return data;
		}

		public void setData(List<AttendanceVo> data) {
			this.data = data;
		}
	}

	public List<AttendanceVo> jsonDecode(String str) {

		List<AttendanceVo> list;

		if (str == null) {
			list = new ArrayList<AttendanceVo>();
		} else {
			// The bare array is wrapped as the data field so the annotated HristoryList can
			// receive it. A null string gives an empty list instead.
			String json = "{" + "'data':" + str + "}";

			HristoryList hristory = new HristoryList();
			httpUtil.decodeJson(json, hristory);
			list = hristory.getData();
		}
		return list;
	}

	public AttendanceVo findToDay(String date) {
		return attendaceDB.findToDay(date, userVo.getId());
	}

}
