/*
 * Server stand-in: log-in and the account endpoints (see StubServer).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

class AccountApi {

	static void register(StubServer s) {
		s.route("GET", "/stom/login", AccountApi::login);
	}

	/** GET /stom/login: account (or the user's mobile number) and md5 password; answers the token and the user. */
	static Object login(StubServer.Request req) {
		Store st = Store.get();
		Store.User u = AccountJobsApi.userByAccountOrMobile(req.get("account"));
		if (u == null) {
			return StubServer.fail("001001", "The account does not exist");
		}
		if (!u.password.equals(req.get("password"))) {
			return StubServer.fail("001002", "The password is wrong");
		}
		Map<String, Object> token = new LinkedHashMap<>();
		token.put("token", st.login(u));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("loginInfo", token);
		data.put("userInfo", st.userInfo(u));
		return StubServer.ok(data);
	}
}
