/*
 * Server stand-in: the track settings of a company (how often a phone locates itself and uploads its track).
 */
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocusApi {

	/** Each company's track settings: locateInterval and uploadInterval in seconds, startTime and endTime as HH:mm. */
	static final Map<Long, Map<String, Object>> SETTINGS = new HashMap<>();

	static void register(StubServer s) {
		Store.get().onReset(SETTINGS::clear);
		s.route("GET", "/stom/userLocusSetting", LocusApi::setting);
	}

	static Map<String, Object> setting(long companyId) {
		return SETTINGS.computeIfAbsent(companyId, k -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("locateInterval", 300);
			m.put("uploadInterval", 1800);
			m.put("startTime", "09:00");
			m.put("endTime", "18:00");
			return m;
		});
	}

	/** GET /stom/userLocusSetting: the settings of the user's company. */
	static Object setting(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		return StubServer.ok(setting(me.companyId));
	}
}
