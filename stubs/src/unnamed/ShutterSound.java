// Stand-in for an internal of the card SDK (package "unnamed"): the shutter sound (BaseCameraActivity.camSound).
package unnamed;

import android.media.MediaActionSound;

public final class ShutterSound {

	private MediaActionSound sound = null;

	public void play() {
		if (sound == null) {
			sound = new MediaActionSound();
		}
		sound.play(MediaActionSound.SHUTTER_CLICK);
	}

	void release() {
		if (sound != null) {
			sound.release();
			sound = null;
		}
	}
}
