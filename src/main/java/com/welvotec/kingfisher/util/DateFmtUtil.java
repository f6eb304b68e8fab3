package com.welvotec.kingfisher.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The current date and time in the forms the app uses.
 */
public class DateFmtUtil {

	/** e.g. "2014-09-23 11:50:23" */
	public static String getyyyyMMddHHmmss() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** e.g. "18:05", the form of the work hours in Settings */
	public static String getHHMM() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	/** 0 to 23 */
	public static int getHourOfDay() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/** 1 to 31 */
	public static int getDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** The number of days of this month (28 to 31). */
	public static int getLastDayOfMonth() {
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static boolean isLastDayOfMonth() {
		return getDayOfMonth() == getLastDayOfMonth();
	}
}
