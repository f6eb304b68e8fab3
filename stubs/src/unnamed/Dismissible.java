// Stand-in for an internal of the card SDK (package "unnamed"): a capture screen that can be closed.
package unnamed;

public interface Dismissible {

	/** Closes the capture screen. */
	void finishCapture();
}
