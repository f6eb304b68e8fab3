package com.welvotec.kingfisher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Mobile data traffic counters; the twin of WIFINetworkTrafficPreferences, with its own keys.
 */
public class MobileNetworkTrafficPreferences {

	private SharedPreferences spFerences;

	private SharedPreferences.Editor editor;

	private String tag = "210MobileNetworkTrafficPreferences";

	private static MobileNetworkTrafficPreferences preferences;

	/**
	 * Records the mobile network traffic.
	 */
	private MobileNetworkTrafficPreferences(Context context) {
		spFerences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The singleton of the mobile traffic preferences.
	 */
	public static MobileNetworkTrafficPreferences getInstance(Context context) {
		if (preferences == null) {
			preferences = new MobileNetworkTrafficPreferences(context);
		}
		return preferences;
	}

	private void putValue(String key, long value) {
		editor = spFerences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public long getDataSizeToday() {
		return spFerences.getLong(tag + "dataSizeToday", 0);
	}

	public void setDataSizeToday(long dataSizeToday) {
		putValue(tag + "dataSizeToday", dataSizeToday);
	}

	public long getDataSizeMonth() {
		return spFerences.getLong(tag + "dataSizeMonth", 0);
	}

	public void setDataSizeMonth(long dataSizeMonth) {
		putValue(tag + "dataSizeMonth", dataSizeMonth);
	}

	public long getAllDataSize() {
		return spFerences.getLong(tag + "allDataSize", 0);
	}

	public void setAllDataSize(long allDataSize) {
		putValue(tag + "allDataSize", allDataSize);
	}

	public long getOnLastSecondOfDayDataSize() {
		return spFerences.getLong(tag + "onLastSecondOfDayDataSize", 0);
	}

	public void setOnLastSecondOfDayDataSize(long dataSize) {
		putValue(tag + "onLastSecondOfDayDataSize", dataSize);
	}

	public long getOnLastDayOfMonthDataSize() {
		return spFerences.getLong(tag + "onLastDayOfMonthDataSize", 0);
	}

	public void setOnLastDayOfMonthDataSize(long dataSize) {
		putValue(tag + "onLastDayOfMonthDataSize", dataSize);
	}
}
