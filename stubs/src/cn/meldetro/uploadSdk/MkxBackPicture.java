// Stand-in for the card SDK's MkxBackPicture: the answer of MkxServer.getCardImage, on the main thread.
package cn.meldetro.uploadSdk;

public interface MkxBackPicture {

	/** The picture file (JPEG bytes) uploaded for the card. */
	void onPicture(String carduuid, byte[] picture);

	void onFailed(String reason);
}
