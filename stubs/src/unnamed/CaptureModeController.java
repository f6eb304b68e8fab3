// Stand-in for an internal of the card SDK (package "unnamed"): the mode of the capture screen, shown on the shutter
// button. Modes: 0 = a taken picture is shown (the shutter saves it), 1 = live (the shutter takes a picture),
// 2 = the camera is starting.
package unnamed;

import android.view.View;
import android.widget.TextView;

import cn.meldetro.uploadSdk.MkxActivityCamera;

public final class CaptureModeController {

	private static final String[] SHUTTER_LABELS = { "Save", "Take", "Wait" };

	private final MkxActivityCamera activity;

	/** Starts in the given mode, the shutter off. */
	public CaptureModeController(MkxActivityCamera activity, int mode) {
		this.activity = activity;
		setMode(mode, false);
	}

	/** Sets the mode and whether the shutter can be pressed; the live mode shows the preview. */
	public void setMode(int mode, boolean shutterEnabled) {
		TextView shutter = (TextView) activity.drWindow.getTakeButton();
		shutter.setText(SHUTTER_LABELS[mode]);
		shutter.setEnabled(shutterEnabled);
		if (mode == 1) {
			setPreview(true);
		}
	}

	/** Shows or hides the live preview surface. */
	public void setPreview(boolean shown) {
		activity.drWindow.getSurfaceView().setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
	}
}
