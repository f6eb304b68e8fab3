/*
 * Wraps two native routines from the appmain library; each fills the FrameBuffer's data array, and
 * the count it returns becomes the buffer's length.
 */
package cn.meldetro.ctrl.appencrypt;

import unnamed.FrameBuffer;

public class Appencrypt {

	public static FrameBuffer encryptData(byte[] src, byte[] extra) {
		// Output capacity is four times the input plus 128 bytes, e.g. 100 input bytes give a
		// 528-byte buffer.
		FrameBuffer t = new FrameBuffer(src.length * 4 + 128);
		byte[] msg = new byte[64];
		int l = encrypt(src, t.data, msg);
		t.length = l;
		return t;
	}

	public static FrameBuffer decryptData(byte[] src, int ofs, int size, byte[] msg) {
		FrameBuffer t = new FrameBuffer(src.length / 4);
		byte[] msgEx = new byte[64];
		int l = decrypt(src, t.data, 0, size, msgEx);
		t.length = l;
		return t;
	}

	private native static int encrypt(byte[] src, byte[] dst, byte[] msg);

	private native static int decrypt(byte[] src, byte[] dst, int ofs, int size, byte[] msg);

	static {
		System.loadLibrary("appmain");
	}

}
