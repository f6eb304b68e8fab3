/*
 * Receives timer broadcasts and forwards each to one static listener. The heartbeat action goes to
 * onHeartbeatTimeTick, the located action or screen-on goes to onLocateTimeTick, and the upload
 * action goes to onUploadLocationTimeTick.
 */
package com.welvotec.kingfisher.service.thread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeartbeatReceiver extends BroadcastReceiver {
	static final String HeartbeatAction = "com.welvotec.kingfisher.heartbeat";
	static final String PointLocatedAction = "com.welvotec.kingfisher.locatedtimetick";
	static final String PointUploadAction = "com.welvotec.kingfisher.uploadlocationtimetick";
	/**
	 * Shared by every receiver instance, so only the most recently set listener gets callbacks.
	 * While it is null, broadcasts are dropped, and actions other than the four matched ones are
	 * always ignored.
	 */
	static IHeartbeatTimetickListener listener;
	
	public static void SetHeartbeatListener(IHeartbeatTimetickListener heartbeatListener) {
		listener = heartbeatListener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(HeartbeatAction)) {
			if (listener != null) {
				listener.onHeartbeatTimeTick();
			}
		} else if (intent.getAction().equals(PointLocatedAction) || 
				   intent.getAction().equals("android.intent.action.SCREEN_ON")) {
			if (listener != null) {
				listener.onLocateTimeTick();
			}
		} else if (intent.getAction().equals(PointUploadAction)) {
			if (listener != null) {
				listener.onUploadLocationTimeTick();
			}
		}
	}

}
