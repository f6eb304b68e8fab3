// Stand-in for an internal of the card SDK (package "unnamed"): hears the state of the camera device.
package unnamed;

public interface CameraStateListener {

	/** The live preview runs and the shutter may be pressed. */
	void onReadyForCapture();

	/** The device is open, focused or not. */
	void onDeviceReady(boolean isFocused);
}
