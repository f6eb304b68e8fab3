// Stand-in for an internal of the card SDK (package "unnamed"): the state flags of the camera device, which decide
// whether the shutter may take a picture (BaseCameraActivity.muDestroyCamera).
package unnamed;

public final class CameraGuard {

	/** flags[OPEN]: the device is open. */
	static final int OPEN = 0;
	/** flags[READY]: the device is not busy taking a picture. */
	static final int READY = 1;
	/** flags[PREVIEW]: the live preview runs. */
	static final int PREVIEW = 2;

	public static final class State {
		public final boolean[] flags = new boolean[3];
	}

	public final State state = new State();

	/** Ready for the shutter (true) or busy taking a picture (false). */
	public void setActive(boolean active) {
		state.flags[READY] = active;
	}
}
