// Stand-in for an internal of the card SDK (package "unnamed"): gives the preview surface the picture's aspect ratio,
// as large as fits in its parent. Run on the main thread.
package unnamed;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public final class PreviewLayoutAdjuster implements Runnable {

	private final PreviewSizeChooser chooser;
	private final int width;
	private final int height;

	public PreviewLayoutAdjuster(PreviewSizeChooser chooser, int width, int height) {
		this.chooser = chooser;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		SurfaceView surface = chooser.activity.mSurfaceView;
		View parent = (View) surface.getParent();
		int parentWidth = parent.getWidth();
		int parentHeight = parent.getHeight();
		if (parentWidth == 0 || parentHeight == 0) {
			return;
		}
		int w = parentWidth;
		int h = (int) ((long) parentWidth * height / width);
		if (h > parentHeight) {
			h = parentHeight;
			w = (int) ((long) parentHeight * width / height);
		}
		ViewGroup.LayoutParams params = surface.getLayoutParams();
		params.width = w;
		params.height = h;
		surface.setLayoutParams(params);
	}
}
