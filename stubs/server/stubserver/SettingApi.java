/*
 * Server stand-in: the settings and profile endpoints (see StubServer): the user's own profile fields, feedback, and the newest
 * version of the app.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingApi {

	/** The newest version of the app that the server offers ("1.0" is the app's own) and what it brings, parts split by ";". */
	public static String version = "1.0";
	public static String remark = "";
	/** The feedback texts, each as {account, text}, oldest first. */
	public static final List<String[]> feedback = new ArrayList<>();

	/** The fields that a user may change on his own profile. */
	private static final List<String> FIELDS = Arrays.asList("name", "email", "mobileNumber", "blog", "qq", "sex", "weixin", "image");

	static void register(StubServer s) {
		s.route("POST", "/stom/user/update", SettingApi::updateUser);
		s.route("PUT", "/stom/feedback/save", SettingApi::feedback);
		s.route("GET", "/version", SettingApi::version);
		Store.get().onReset(() -> {
			version = "1.0";
			remark = "";
			feedback.clear();
		});
	}

	/** POST /stom/user/update property=&value=: stores one field of the token's user; the colleagues' contact lists see the change. */
	static Object updateUser(StubServer.Request req) {
		Store.User u = req.user();
		if (u == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		String property = req.get("property");
		String value = req.get("value");
		if (!FIELDS.contains(property)) {
			return StubServer.fail("003001", "This field cannot be changed");
		}
		if (value == null || value.trim().isEmpty()) {
			return StubServer.fail("003002", "The value is empty");
		}
		if (property.equals("sex") && !value.equals("MAN") && !value.equals("WOMAN")) {
			return StubServer.fail("003003", "The sex is MAN or WOMAN");
		}
		if (property.equals("image") && !Store.get().files.containsKey(value)) {
			return StubServer.fail("003004", "The picture was not uploaded");
		}
		switch (property) {
		case "name": u.name = value; break;
		case "email": u.email = value; break;
		case "mobileNumber": u.mobileNumber = value; break;
		case "blog": u.blog = value; break;
		case "qq": u.qq = value; break;
		case "sex": u.sex = value; break;
		case "weixin": u.weixin = value; break;
		default: u.image = value; break;
		}
		u.stamp = Store.get().stamp();
		u.lastop = "U";
		return StubServer.ok("");
	}

	/** PUT /stom/feedback/save?feedbackContent=: keeps the text with the account of the token's user. */
	static Object feedback(StubServer.Request req) {
		Store.User u = req.user();
		if (u == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		String text = req.get("feedbackContent");
		if (text == null || text.trim().isEmpty()) {
			return StubServer.fail("003101", "The feedback is empty");
		}
		feedback.add(new String[] { u.account, text });
		return StubServer.ok("");
	}

	/** GET /version?mobiletype=ANDROID&appkey=: the newest version for that kind of phone. */
	static Object version(StubServer.Request req) {
		if (!"ANDROID".equals(req.get("mobiletype"))) {
			return StubServer.fail("003201", "Unknown kind of phone");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("versionnumber", version);
		data.put("remark", remark);
		return StubServer.ok(data);
	}
}
