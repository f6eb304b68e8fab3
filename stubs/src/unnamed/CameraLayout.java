// Stand-in for an internal of the card SDK (package "unnamed"): the views of the capture screen, built in code:
// the preview surface, the taken picture over it (hidden at first), and a column of buttons on the right:
// close, retake (hidden at first) and the shutter.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.meldetro.uploadSdk.MkxActivityCamera;

public final class CameraLayout {

	private final FrameLayout root;
	private final SurfaceView surfaceView;
	private final ImageView previewImage;
	private final Button closeButton;
	private final Button retakeButton;
	private final Button takeButton;

	public CameraLayout(MkxActivityCamera activity) {
		int match = ViewGroup.LayoutParams.MATCH_PARENT;
		root = new FrameLayout(activity);

		surfaceView = new SurfaceView(activity);
		root.addView(surfaceView, new FrameLayout.LayoutParams(match, match, Gravity.CENTER));

		previewImage = new ImageView(activity);
		previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		previewImage.setVisibility(View.GONE);
		root.addView(previewImage, new FrameLayout.LayoutParams(match, match));

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.VERTICAL);
		buttons.setGravity(Gravity.CENTER);
		closeButton = addButton(activity, buttons, "Close");
		retakeButton = addButton(activity, buttons, "Retake");
		retakeButton.setVisibility(View.GONE);
		takeButton = addButton(activity, buttons, "Take");
		root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, match,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}

	private static Button addButton(Context context, LinearLayout parent, String label) {
		Button button = new Button(context);
		button.setText(label);
		parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}

	public View getRootLayout() {
		return root;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public ImageView getPreviewImage() {
		return previewImage;
	}

	public View getCloseButton() {
		return closeButton;
	}

	public View getRetakeButton() {
		return retakeButton;
	}

	public View getTakeButton() {
		return takeButton;
	}

	/** Takes the shown picture off the screen and frees its bitmap. */
	public void recycleBitmaps() {
		Drawable shown = previewImage.getDrawable();
		previewImage.setImageDrawable(null);
		if (shown instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
}
