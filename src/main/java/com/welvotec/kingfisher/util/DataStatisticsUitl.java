package com.welvotec.kingfisher.util;

import android.content.Context;
import android.net.TrafficStats;

/**
 * Samples the kilobytes the app has sent and received since the phone started (TrafficStats for the
 * app's uid). DataService files each sample under WIFI or mobile by the network it sees.
 */
public class DataStatisticsUitl {

	private long allData;

	/**
	 * Takes a new sample.
	 */
	public void initDataStatisticsNow(Context context) {
		int uid = context.getApplicationInfo().uid;
		allData = (count(TrafficStats.getUidRxBytes(uid)) + count(TrafficStats.getUidTxBytes(uid))) / 1024;
	}

	/**
	 * Kilobytes received and sent at the last sample.
	 */
	public long getAllData() {
		return allData;
	}

	/**
	 * TrafficStats gives UNSUPPORTED (-1) where the phone does not count.
	 */
	private long count(long bytes) {
		return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
	}
}
