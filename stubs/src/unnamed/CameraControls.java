// Stand-in for an internal of the card SDK (package "unnamed"): the controls over the preview of the capture screen.
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.meldetro.uploadSdk.MkxActivityCamera;

public final class CameraControls {

	public final MkxActivityCamera activity;
	/** The screen's root, over which effects such as the flash are laid. */
	public final ViewGroup container;

	public CameraControls(MkxActivityCamera activity) {
		this.activity = activity;
		container = (ViewGroup) activity.drWindow.getRootLayout();
	}

	/**
	 * Picture mode (a taken picture is shown: retake offered, close hidden) or live mode (close offered, and the
	 * live preview starts again).
	 */
	public void switchMode(boolean picture) {
		CameraLayout layout = activity.drWindow;
		layout.getRetakeButton().setVisibility(picture ? View.VISIBLE : View.GONE);
		layout.getCloseButton().setVisibility(picture ? View.INVISIBLE : View.VISIBLE);
		if (!picture) {
			new PreviewResumer(activity).run();
		}
	}

	/** Shows or hides the taken picture, with a short fade when animate. */
	public void setImageVisible(boolean visible, boolean animate) {
		ImageView image = activity.imageView;
		if (animate) {
			AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			fade.setDuration(200);
			image.startAnimation(fade);
		}
		image.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
