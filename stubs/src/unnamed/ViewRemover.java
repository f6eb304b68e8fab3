// Stand-in for an internal of the card SDK (package "unnamed"): takes a view off the camera controls when run.
package unnamed;

import android.view.View;

public final class ViewRemover implements Runnable {

	private final CameraControls controls;
	private final View view;

	public ViewRemover(CameraControls controls, View view) {
		this.controls = controls;
		this.view = view;
	}

	@Override
	public void run() {
		controls.container.removeView(view);
	}
}
