// Stand-in for the card SDK's RqUploadLocation: a picture waiting for upload, kept in UploadCenter.locationStore.
package cn.meldetro.ctrl.module;

public class RqUploadLocation {

	public String carduuid;
	/** Capture time, in seconds since the epoch. */
	public long time;
}
