package com.welvotec.kingfisher;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The phone's count of the bytes that the app has received and sent (TrafficStats by uid), which Robolectric does not
 * keep: it answers UNSUPPORTED (-1). A test sets the counts that the device reports; unset, they stay UNSUPPORTED.
 * Named in robolectric.properties.
 */
@Implements(value = TrafficStats.class, isInAndroidSdk = false)
public class TrafficCounter extends ShadowTrafficStats {

	public static volatile long rxBytes = TrafficStats.UNSUPPORTED;
	public static volatile long txBytes = TrafficStats.UNSUPPORTED;

	@Implementation
	protected static long getUidRxBytes(int uid) {
		return rxBytes;
	}

	@Implementation
	protected static long getUidTxBytes(int uid) {
		return txBytes;
	}
}
