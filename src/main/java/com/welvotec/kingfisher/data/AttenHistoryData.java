/*
 * Builds a month calendar grid of attendance cells for a month offset from today, classifying each
 * date by looking up its attendance record through AttendanceHristoryHttp.findToDay with a
 * "yyyy-MM-dd" key. countMonth holds the offset: prve adds one month, next subtracts one, and
 * current reuses it, each rebuilding the grid through getList. getList also records currentMonth
 * and currentDate, so getCurrentMonth, timeDate and getDate report the grid built last.
 */
package com.welvotec.kingfisher.data;

import com.welvotec.kingfisher.http.AttendanceHristoryHttp;
import com.welvotec.kingfisher.vo.AttHistoryItemVo;
import com.welvotec.kingfisher.vo.AttendanceVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttenHistoryData {
	public static final int NORMAL_DAY = 0;// 未考勤日
	public static final int ATTENDACE_DAY = 1;// 已考勤日
	public static final int ATTENDACE_ABNORAML_DAY = 2;// 异常考勤日
	private Date currentDate;
	private int currentMonth = 0;// 当前月份
	private int countMonth = 0;
	private Calendar calendar = Calendar.getInstance();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy 年MM 月");
	private AttendanceHristoryHttp ahrData;

	public AttenHistoryData(AttendanceHristoryHttp ahrData) {
		this.ahrData = ahrData;
	}

	/**
	 * Starts from now plus the month offset, then backs up from the first of that month to the
	 * start of its week. Example: the first falls on Wednesday (4) and weeks start on Sunday (1),
	 * so (4 - 1 + 7) % 7 = 3 and the grid starts three days earlier.
	 */
	private List<AttHistoryItemVo> getList(int month) {
		List<AttHistoryItemVo> mList;
		calendar = Calendar.getInstance();
		this.calendar.add(Calendar.MONTH, month);
		this.currentMonth = this.calendar.get(Calendar.MONTH);// 得到当前的月份
		this.currentDate = this.calendar.getTime();
		this.calendar.set(Calendar.DAY_OF_MONTH, 1);// 把日期设置为当月第一天
		int dateOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK);// 当月第一天是星期几
		this.calendar.add(Calendar.DAY_OF_MONTH, -((dateOfWeek
				- calendar.getFirstDayOfWeek() + 7) % 7));// 退回到所在周的第一天
		mList = new ArrayList<AttHistoryItemVo>();
		for (int i = 0; i < 42;) {
			// At cell 35 a day-of-month below 10 means the grid has already run into the next
			// month, so five weeks suffice; otherwise a sixth week makes 42 cells.
			if (i == 35 && calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				break;
			}
			AttHistoryItemVo ahi = new AttHistoryItemVo();
			ahi.setDate(this.calendar.getTime());
			AttendanceVo av = ahrData.findToDay(format.format(ahi.getDate()));
			// No record gives a plain day; a start or off-work exception flag of 1 marks the day
			// abnormal; any other record counts as attended. Both record cases keep the record id.
			if (av == null) {
				ahi.setType(NORMAL_DAY);
			} else if (av.getStartWorkException() == 1
					|| av.getOffWorkException() == 1) {
				ahi.setType(ATTENDACE_ABNORAML_DAY);
				ahi.setId(av.getId());
			} else {
				ahi.setId(av.getId());
				ahi.setType(ATTENDACE_DAY);
			}
			mList.add(ahi);
			this.calendar.add(Calendar.DAY_OF_MONTH, 1);// 开始加每一天
			i++;
		}

		return mList;
	}

	public List<AttHistoryItemVo> current() {
		return getList(countMonth);
	}

	public List<AttHistoryItemVo> next() {
		countMonth--;
		return getList(countMonth);
	}

	public List<AttHistoryItemVo> prve() {
		countMonth++;
		return getList(countMonth);
	}

	public int getCurrentMonth() {
		return currentMonth;
	}

	public String timeDate() {
		return sdFormat.format(currentDate);
	}

	public Date getDate() {
		return currentDate;
	}
}
