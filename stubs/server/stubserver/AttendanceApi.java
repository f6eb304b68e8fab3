/*
 * Server stand-in: attendance records (clock in and out) of each user.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttendanceApi {

	/** Each user's records, one per day, with the fields of the app's AttendanceVo; "date" is yyyy-MM-dd. */
	static final Map<Integer, List<Map<String, Object>>> RECORDS = new HashMap<>();

	static void register(StubServer s) {
		Store.get().onReset(RECORDS::clear);
		s.route("GET", "/stom/getAttendances", AttendanceApi::month);
	}

	/** The user's record of a day, made when asked for. */
	public static Map<String, Object> day(Store.User u, String date) {
		List<Map<String, Object>> list = RECORDS.computeIfAbsent(u.id, k -> new ArrayList<>());
		for (Map<String, Object> r : list) {
			if (date.equals(r.get("date"))) {
				return r;
			}
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("server_id", Store.get().newId());
		r.put("date", date);
		list.add(r);
		return r;
	}

	/** GET /stom/getAttendances?yearMonth=yyyy-MM: the user's records of that month. */
	static Object month(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		String month = req.get("yearMonth") == null ? "" : req.get("yearMonth");
		List<Map<String, Object>> data = new ArrayList<>();
		for (Map<String, Object> r : RECORDS.getOrDefault(me.id, new ArrayList<>())) {
			if (String.valueOf(r.get("date")).startsWith(month)) {
				data.add(r);
			}
		}
		return StubServer.ok(data);
	}
}
