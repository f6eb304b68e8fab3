package com.welvotec.kingfisher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in their own SharedPreferences file ("kingfisher_settings"): first run, login
 * state and parameters, work hours, notification switches, locus parameters and the traffic
 * counters of the data statistics.
 */
public class Settings {

	private static final String FILE_NAME = "kingfisher_settings";

	/** Used until the server has sent the work hours ("HH:mm"). */
	private static final String DEFAULT_START_WORK_TIME = "09:00";
	private static final String DEFAULT_OFF_WORK_TIME = "18:00";

	private SharedPreferences spFerences;

	private SharedPreferences.Editor editor;

	private static Settings settings;

	private Settings(Context context) {
		spFerences = context.getApplicationContext().getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * The settings singleton.
	 */
	public static Settings getSettings(Context context) {
		if (settings == null) {
			settings = new Settings(context);
		}
		return settings;
	}

	/*
	 * obj may be a Boolean, Float, Integer, Long or String.
	 */
	private void putValue(String key, Object obj) {

		editor = spFerences.edit();
		if (obj instanceof Boolean) {
			editor.putBoolean(key, (Boolean) obj);
		} else if (obj instanceof Float) {
			editor.putFloat(key, (Float) obj);
		} else if (obj instanceof Integer) {
			editor.putInt(key, (Integer) obj);
		} else if (obj instanceof Long) {
			editor.putLong(key, (Long) obj);
		} else {
			editor.putString(key, (String) obj);
		}

		editor.commit();
	}

	/** First run of the app; true until the guide has been passed. */
	public boolean getFirstTime() {
		return spFerences.getBoolean("firstTime", true);
	}

	public void setFirstTime(boolean firstTime) {
		putValue("firstTime", firstTime);
	}

	/** Logged in; false by default. */
	public boolean isLogin() {
		return spFerences.getBoolean("isLogin", false);
	}

	public void setIsLogin(boolean isLogin) {
		putValue("isLogin", isLogin);
	}

	/** The last login parameters (LoginParamVo as Gson JSON), or null. */
	public String getLoginParam() {
		return spFerences.getString("loginParam", null);
	}

	public void setLoginParam(String loginParam) {
		putValue("loginParam", loginParam);
	}

	public void setCompanyCode(String companyCode) {
		putValue("companyCode", companyCode);
	}

	/** The locus parameters (the data text of the server's reply). */
	public void setLocusParam(String locusParam) {
		putValue("locusParam", locusParam);
	}

	/** The locus parameters ({locateInterval, uploadInterval (seconds), startTime, endTime}), or null. */
	public String getLocusParam() {
		return spFerences.getString("locusParam", null);
	}

	/** Start of work, "HH:mm". */
	public String getStartWorkTime() {
		return spFerences.getString("startWorkTime", DEFAULT_START_WORK_TIME);
	}

	public void setStartWorkTime(String startWorkTime) {
		putValue("startWorkTime", startWorkTime);
	}

	/** End of work, "HH:mm". */
	public String getOffWorkTime() {
		return spFerences.getString("offWorkTime", DEFAULT_OFF_WORK_TIME);
	}

	public void setOffWorkTime(String offWorkTime) {
		putValue("offWorkTime", offWorkTime);
	}

	/** Sound on message notifications; on by default. */
	public boolean isNotifaceSound() {
		return spFerences.getBoolean("notifaceSound", true);
	}

	public void setNotifaceSound(boolean sound) {
		putValue("notifaceSound", sound);
	}

	/** Vibration on message notifications; on by default. */
	public boolean isNotifaceVibration() {
		return spFerences.getBoolean("notifaceVibration", true);
	}

	public void setNotifaceVibration(boolean vibration) {
		putValue("notifaceVibration", vibration);
	}

	/** The traffic JSON read from the SD card, or null. */
	public String getTrafficJsonForSdCard() {
		return spFerences.getString("trafficJsonForSdCard", null);
	}

	public void setTrafficJsonForSdCard(String json) {
		putValue("trafficJsonForSdCard", json);
	}

	public void setDataSizeToday(long dataSize) {
		putValue("dataSizeToday", dataSize);
	}

	public void setDataSizeMonth(long dataSize) {
		putValue("dataSizeMonth", dataSize);
	}

	public void setDataFromInstallToToday(long dataSize) {
		putValue("dataFromInstallToToday", dataSize);
	}

	/** Total traffic at midnight. */
	public long getOnZeroClockDataSize() {
		return spFerences.getLong("onZeroClockDataSize", 0);
	}

	public void setOnZeroClockDataSize(long dataSize) {
		putValue("onZeroClockDataSize", dataSize);
	}

	/** Total traffic on the last day of the month. */
	public long getOnlastDayOfMonthDataSize() {
		return spFerences.getLong("onLastDayOfMonthDataSize", 0);
	}

	public void setOnlastDayOfMonthDataSize(long dataSize) {
		putValue("onLastDayOfMonthDataSize", dataSize);
	}

	/** Total traffic at shutdown. */
	public void setOnPhoneOffAllDataSize(long dataSize) {
		putValue("onPhoneOffAllDataSize", dataSize);
	}
}
