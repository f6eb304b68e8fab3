// Stand-in for an internal of the card SDK (package "unnamed"): runs the open camera device for the capture screen.
package unnamed;

import cn.meldetro.uploadSdk.MkxActivityCamera;

public final class CameraSession {

	private final CameraStateListener listener;

	public CameraSession(MkxActivityCamera activity) {
		listener = activity;
	}

	/** Called once the device is open and set up. The stand-in device is focused at once, so it is ready now. */
	public void resume() {
		listener.onDeviceReady(true);
	}

	/** Closes the device of the screen. */
	public void release(MkxActivityCamera activity) {
		((BaseCameraActivity) activity).closeCamera();
	}
}
