/*
 * Callbacks that HeartbeatReceiver invokes for its heartbeat, locate and upload broadcasts.
 */
package com.welvotec.kingfisher.service.thread;

public interface IHeartbeatTimetickListener {
	void onHeartbeatTimeTick();
	void onLocateTimeTick();
	void onUploadLocationTimeTick();
}
