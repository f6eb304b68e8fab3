/*
 * Persists WLAN traffic counters as long values in the app's default SharedPreferences. Each
 * counter is stored under the tag prefix followed by its name. A single lazily created instance is
 * shared. Setters commit immediately through putValue, and getters return 0 for a counter that was
 * never written. The code here only stores what callers pass in; it does no arithmetic and no day
 * or month rollover.
 */
package com.welvotec.kingfisher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class WIFINetworkTrafficPreferences {

	private SharedPreferences spFerences;

	private SharedPreferences.Editor editor;

	/**
	 * Prefix for every key, keeping these counters apart from unprefixed keys in the same default
	 * file; for example, setDataSizeToday writes 210WIFINetworkTrafficPreferencesdataSizeToday.
	 */
	private String tag="210WIFINetworkTrafficPreferences";

	/**
	 * Built on the first getInstance call; the Context passed on later calls is unused.
	 */
	private static WIFINetworkTrafficPreferences preferences;



	/**
	 * 记录无线网络流量
	 */

	private WIFINetworkTrafficPreferences(Context context) {
		spFerences = PreferenceManager.getDefaultSharedPreferences(context);

	}

	/**
	 * 获取无线网络流量偏好设置单例
	 * */
	public static WIFINetworkTrafficPreferences getInstance(Context context) {
		if (preferences == null) {
			preferences = new WIFINetworkTrafficPreferences(context);
		}
		return preferences;
	}

 /*
  * Object obj 可以是boolean,Float,Interger,Long,String;
  */
	private void putValue(String key, Object obj) {

		// Every setter in this class passes a long, which autoboxes to Long and always takes the
		// putLong branch.
		editor = spFerences.edit();
		if(obj instanceof Boolean){
			editor.putBoolean(key, (Boolean)obj);
		}else if(obj instanceof Float){
			editor.putFloat(key, (Float)obj);
		}else if(obj instanceof Integer){
			editor.putInt(key, (Integer)obj);
		}else if(obj instanceof Long){
			editor.putLong(key, (Long)obj);
		}else{
			editor.putString(key, (String)obj);
		}
		
		editor.commit();
	}



	public long getDataSizeToday() {
		return spFerences.getLong(tag+"dataSizeToday", 0);
	}
	public void setDataSizeToday(long appDataSizeToday) {
		putValue(tag+"dataSizeToday",appDataSizeToday);
	}
	public long getDataSizeMonth() {
		return spFerences.getLong(tag+"dataSizeMonth", 0);
	}
	public void setDataSizeMonth(long dataSizeMonth) {
		putValue(tag+"dataSizeMonth",dataSizeMonth);
	}
	public long getAllDataSize() {
		return spFerences.getLong(tag+"allDataSize", 0);
	}
	
	public void setAllDataSize(long allDataSize) {
		putValue(tag+"allDataSize",allDataSize);
	}

	public long getOnPhoneOffAllDataSize() {

	return	spFerences.getLong(tag+"onPhoneOffAllDataSize", 0);
	}

	public void setOnPhoneOffAllDataSize(long dataSize) {
		putValue(tag+"onPhoneOffAllDataSize",dataSize);
	}

	public long getOnLastSecondOfDayDataSize() {
		return spFerences.getLong(tag+"onLastSecondOfDayDataSize", 0);
	}

	public void setOnLastSecondOfDayDataSize(long allDataSize) {
		putValue(tag+"onLastSecondOfDayDataSize",allDataSize);
	}

	public long getOnLastDayOfMonthDataSize() {
		spFerences.getLong(tag+"onLastDayOfMonthDataSize", 0);
		return spFerences.getLong(tag+"onLastDayOfMonthDataSize", 0);
	}

	public void setOnLastDayOfMonthDataSize(long allDataSize) {


		putValue(tag+"onLastDayOfMonthDataSize",allDataSize);
	}
}
