// Stand-in for an internal of the card SDK (package "unnamed"): chooses the picture and preview sizes of the camera.
package unnamed;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import cn.meldetro.uploadSdk.MkxActivityCamera;

public final class PreviewSizeChooser {

	public final BaseCameraActivity activity;
	public Camera.Size pictureSize = null;
	public Camera.Size previewSize = null;

	public PreviewSizeChooser(MkxActivityCamera activity) {
		this.activity = activity;
	}

	/**
	 * The ratios are tried in order; for the first that some size matches within its tolerance, the largest such
	 * size is chosen. Null when no size matches or there are no sizes.
	 */
	public static Camera.Size findBestSize(List<Camera.Size> sizes, ArrayList<AspectTolerance> ratios) {
		if (sizes == null) {
			return null;
		}
		for (AspectTolerance wanted : ratios) {
			Camera.Size best = null;
			for (Camera.Size size : sizes) {
				float ratio = (float) size.width / size.height;
				if (Math.abs(ratio - wanted.ratio) <= wanted.tolerance
						&& (best == null || size.width * size.height > best.width * best.height)) {
					best = size;
				}
			}
			if (best != null) {
				return best;
			}
		}
		return null;
	}
}
