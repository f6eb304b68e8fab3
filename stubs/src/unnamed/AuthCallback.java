// Stand-in for an internal of the card SDK (package "unnamed"): the answer of the card service to an auth request.
// An accepted auth is kept on the phone (CameraUiHelper.auth, saved) before the app's MkxBackAuth hears of it.
package unnamed;

import cn.meldetro.uploadSdk.MkxBackAuth;
import cn.meldetro.uploadSdk.MkxServer;

public final class AuthCallback {

	private final MkxServer server;
	private final String deviceUuid;
	private final String userUuid;
	private final MkxBackAuth listener;

	public AuthCallback(MkxServer server, String deviceUuid, String userUuid, MkxBackAuth listener) {
		this.server = server;
		this.deviceUuid = deviceUuid;
		this.userUuid = userUuid;
		this.listener = listener;
	}

	void onAuthorised(String token, String appKey) {
		CameraUiHelper app = MkxServer.getAppFrom(server);
		app.auth.token = token;
		app.auth.deviceUuid = deviceUuid;
		app.auth.userUuid = userUuid;
		app.auth.appKey = appKey;
		app.saveAuth(app.auth);
		if (listener != null) {
			listener.onSuccess();
		}
	}

	void onRefused(String reason) {
		if (listener != null) {
			listener.onFailed(reason);
		}
	}
}
