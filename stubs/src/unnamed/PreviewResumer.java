// Stand-in for an internal of the card SDK (package "unnamed"): (re)starts the live preview of the capture screen and
// makes the shutter ready, unless the device has been closed meanwhile.
package unnamed;

import cn.meldetro.uploadSdk.MkxActivityCamera;

public final class PreviewResumer implements Runnable {

	private final MkxActivityCamera activity;

	public PreviewResumer(MkxActivityCamera activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CameraGuard guard = activity.muDestroyCamera;
		if (!guard.state.flags[CameraGuard.OPEN]) {
			return;
		}
		guard.state.flags[CameraGuard.PREVIEW] = true;
		guard.setActive(true);
		activity.onReadyForCapture();
	}
}
