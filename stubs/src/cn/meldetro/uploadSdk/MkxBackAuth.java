// Stand-in for the card SDK's MkxBackAuth: the answer of MkxServer.auth, on the main thread.
package cn.meldetro.uploadSdk;

public interface MkxBackAuth {

	/** The service accepted the auth; it is kept (MkxServer.isAuth() is true). */
	void onSuccess();

	void onFailed(String reason);
}
