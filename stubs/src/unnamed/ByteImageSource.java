// Stand-in for an internal of the card SDK (package "unnamed"): encoded picture bytes (part of an array) to decode.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ByteImageSource {

	private final byte[] data;
	private final int offset;
	private final int length;
	private final byte flags;

	/** flags: 0 decodes at full colour; any other value decodes at 16 bits a pixel, to save memory. */
	public ByteImageSource(byte[] data, int offset, int length, byte flags) {
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.flags = flags;
	}

	/** Decodes like BitmapFactory.decodeByteArray, filling the options' out fields; null when undecodable or bounds only. */
	public static Bitmap decode(ByteImageSource source, BitmapFactory.Options options) {
		if (source.flags != 0) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		return BitmapFactory.decodeByteArray(source.data, source.offset, source.length, options);
	}
}
