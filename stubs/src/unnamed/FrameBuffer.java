// Stand-in for an internal of the card SDK (package "unnamed"): a byte buffer and how much of it is filled.
package unnamed;

public class FrameBuffer {

	public final byte[] data;
	public int length = 0;

	public FrameBuffer(int capacity) {
		data = new byte[capacity];
	}
}
