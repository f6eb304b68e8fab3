package com.welvotec.kingfisher;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric answers SystemClock.sleep at once by moving its clock on. The app's background threads (the data service's
 * traffic thread) loop on it, so under Robolectric they spin and drive the app's clock days ahead. As on a phone, a
 * background thread here really sleeps; on the main thread the clock moves as Robolectric moves it.
 * Named in robolectric.properties.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
