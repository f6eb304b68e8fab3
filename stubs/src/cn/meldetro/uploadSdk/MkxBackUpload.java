// Stand-in for the card SDK's MkxBackUpload: reports of picture uploads (MkxServer.setUploadListener), on the main thread.
package cn.meldetro.uploadSdk;

public interface MkxBackUpload {

	/** The card service took the picture of the card; time in seconds since the epoch. */
	void onUploaded(String carduuid, long time);

	/** The picture was not taken; it stays pending and is tried again on a later upload. */
	void onFailed(String carduuid, String reason);
}
