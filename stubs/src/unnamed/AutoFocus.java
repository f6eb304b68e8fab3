// Stand-in for an internal of the card SDK (package "unnamed"): focuses the camera, then takes the picture
// (BaseCameraActivity.moduleAutoFocus). The stand-in camera has no lens to move: it is in focus at once.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class AutoFocus {

	private final BaseCameraActivity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	AutoFocus(BaseCameraActivity activity) {
		this.activity = activity;
	}

	/** Focuses and then takes the picture, on the main thread. */
	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.takePicture();
			}
		});
	}

	/** Drops a picture not yet taken. */
	void cancel() {
		handler.removeCallbacksAndMessages(null);
	}
}
