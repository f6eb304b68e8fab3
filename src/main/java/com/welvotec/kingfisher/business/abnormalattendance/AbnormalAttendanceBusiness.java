/*
 * Requests the subordinates' attendance for one date and turns the returned rows into maps for
 * display. getAttendanceData builds a GET to /stom/subordinateAttendances with the date as a query
 * parameter. It passes one AbnormalAttendanceCallBackListener, bound to the caller's Handler, as
 * both success and error listener, then queues the request on the shared Volley queue.
 * getAbnormalAttendanceDate takes such a data array, clears the caller's list and refills it with
 * one map per row, reading each field by a fixed column index.
 */
package com.welvotec.kingfisher.business.abnormalattendance;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AbnormalAttendanceBusiness extends BaseBusiness
{
	public AbnormalAttendanceBusiness(Context pContext)
	{
		super(pContext);
	}

	public void getAttendanceData(int year, int monthOfYear, int dayOfMonth, Handler pHandler)
	{
		AbnormalAttendanceCallBackListener _AbnormalAttendanceCallBackListener = new AbnormalAttendanceCallBackListener(
				mContext, pHandler);
		BaseConnectWithHeader _BaseConnectWithHeader = new BaseConnectWithHeader(mContext, Request.Method.GET,
				"/stom/subordinateAttendances" + getRequestParams(year, monthOfYear, dayOfMonth), null,
				_AbnormalAttendanceCallBackListener, _AbnormalAttendanceCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(_BaseConnectWithHeader);
	}

	private String getRequestParams(int year, int monthOfYear, int dayOfMonth)
	{
		// There is no zero padding: month 3 and day 5 become "-3-5", not "-03-05". The caller
		// decides whether monthOfYear counts from 0 or 1.
		String _Date = year + "-" + monthOfYear + "-" + dayOfMonth;

		String _Params = "?" + "dateTime" + "=" + _Date;

		return _Params;
	}

	/**
	 * 功能说明：获取异常考勤数据
	 */
	public void getAbnormalAttendanceDate(Object pJsonDate, List<Map<String, String>> mAttendanceData)
	{
		mAttendanceData.clear();
		// pJsonDate must be a JSONArray of JSONArrays. Any other type throws ClassCastException,
		// which nothing here catches.
		JSONArray _JsonDataArrays = (JSONArray) pJsonDate;

		for (int i = 0; i < _JsonDataArrays.length(); i++)
		{
			try
			{
				_JsonDataArrays.getJSONArray(i);

				Map<String, String> _StartWorkMap = new HashMap<String, String>();
				JSONArray _JsonArray = _JsonDataArrays.getJSONArray(i);

				// 获取名字
				_StartWorkMap.put("name", _JsonArray.getString(0));
				// 获取部门
				_StartWorkMap.put("department", _JsonArray.getString(18));

				// 判断是否上班打卡
				if (_JsonArray.getString(14).equals("null"))
				{
					// 未打卡
					_StartWorkMap.put("locate", "");
					// Reached when column 14 is JSON null, which getString returns as the text
					// "null". A false value matches neither branch and adds no start-of-work keys.
					// A non-boolean string makes getBoolean throw, so the whole row is skipped.
					_StartWorkMap.put("datetime", mContext.getString(R.string.str_absence_from_duty_start_work));
					_StartWorkMap.put("mark", "");
				}
				else if (_JsonArray.getString(14) != null && _JsonArray.getBoolean(14))
				{
					// 已打卡
					_StartWorkMap.put("locate", _JsonArray.getString(12));
					// Location comes from column 12, the time text is the label followed by column
					// 13, and the mark comes from column 17.
					_StartWorkMap.put("datetime", mContext.getString(R.string.str_abnormal_start_work)
							+ _JsonArray.getString(13));
					_StartWorkMap.put("mark", _JsonArray.getString(17));
				}

				// 判断是否下班打卡
				if (_JsonArray.getString(7).equals("null"))
				{
					// 未打卡
					_StartWorkMap.put("locate_off", "");
					// End of work follows the same rule. Column 7 is the flag, and columns 5, 6
					// and 10 give location, time and mark, stored under the _off keys.
					_StartWorkMap.put("datetime_off", mContext.getString(R.string.str_absence_from_duty_off_work));
					_StartWorkMap.put("mark_off", "");
				}
				else if (_JsonArray.getString(7) != null && _JsonArray.getBoolean(7))
				{
					// 已打卡
					_StartWorkMap.put("locate_off", _JsonArray.getString(5));
					_StartWorkMap.put("datetime_off", mContext.getString(R.string.str_abnormal_off_work)
							+ _JsonArray.getString(6));
					_StartWorkMap.put("mark_off", _JsonArray.getString(10));
				}

				// Every map added has name (column 0) and department (column 18). The start and
				// end keys are present only when their flag column is null or true.
				mAttendanceData.add(_StartWorkMap);
			}
			catch (JSONException e)
			{
				// A row that fails to parse is logged and dropped; the rows before and after it
				// are still added.
				e.printStackTrace();
			}
		}

	}
}
