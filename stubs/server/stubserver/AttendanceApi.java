/*
 * Server stand-in: attendance records (clock in and out) of each user, their remarks, the abnormal attendance of a manager's
 * subordinates, and the server's clock with the company's work hours. A clock-in after the company's startWorkTime is late, a
 * clock-out before its offWorkTime is early; both times are the stand-in's own clock (the JVM's).
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
		s.route("POST", "/stom/attendances", AttendanceApi::punch);
		s.route("POST", "/stom/attendancesRemark", AttendanceApi::remark);
		s.route("GET", "/stom/subordinateAttendances", AttendanceApi::subordinates);
		// The server clock belongs to the main screen's area; the attendance screen reads it too.
	}

	/** The user's record of a day, made when asked for. */
	public static Map<String, Object> day(Store.User u, String date) {
		Map<String, Object> r = find(u, date);
		if (r == null) {
			r = new LinkedHashMap<>();
			r.put("server_id", Store.get().newId());
			r.put("date", date);
			RECORDS.computeIfAbsent(u.id, k -> new ArrayList<>()).add(r);
		}
		return r;
	}

	/** The user's record of a day (yyyy-MM-dd), or null. */
	public static Map<String, Object> find(Store.User u, String date) {
		for (Map<String, Object> r : RECORDS.getOrDefault(u.id, new ArrayList<>())) {
			if (date.equals(r.get("date"))) {
				return r;
			}
		}
		return null;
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
				judge(me, r);
				data.add(r);
			}
		}
		return StubServer.ok(data);
	}

	/** The stand-in's clock, as yyyy-MM-dd HH:mm:ss. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ClockApi.now()));
	}

	/** Sets the late and early flags of a record whose times have none yet, against the user's company's hours. */
	static void judge(Store.User u, Map<String, Object> r) {
		Store.Company c = Store.get().company(u.companyId);
		if (r.get("startWorkDate") != null && !r.containsKey("startWorkException")) {
			r.put("startWorkException", timeOf(r.get("startWorkDate")).compareTo(c.startWorkTime + ":00") > 0);
		}
		if (r.get("offWorkDate") != null && !r.containsKey("offWorkException")) {
			r.put("offWorkException", timeOf(r.get("offWorkDate")).compareTo(c.offWorkTime + ":00") < 0);
		}
	}

	/** HH:mm:ss of a yyyy-MM-dd HH:mm:ss time. */
	private static String timeOf(Object dateTime) {
		return String.valueOf(dateTime).substring(11);
	}

	/**
	 * POST /stom/attendances (address, longitude, latitude, positionType, attendanceType start_work|off_work, remark): keeps
	 * the clock-in or clock-out of today and answers its time, judged late or early. A second clock-in (or clock-out) of the
	 * day answers code 005009 with the day's record, which the app keeps.
	 */
	static Object punch(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		String type = req.get("attendanceType");
		String prefix = "start_work".equals(type) ? "startWork" : "off_work".equals(type) ? "offWork" : null;
		if (prefix == null) {
			return StubServer.fail("005001", "Unknown attendance type");
		}
		if (req.get("address") == null || req.get("address").isEmpty()) {
			return StubServer.fail("005002", "The position is unknown");
		}
		String now = now();
		Map<String, Object> r = find(me, now.substring(0, 10));
		if ("offWork".equals(prefix) && (r == null || r.get("startWorkDate") == null)) {
			return StubServer.fail("005010", "You have not clocked in today");
		}
		if (r != null && r.get(prefix + "Date") != null) {
			return StubServer.envelope("false", "005009",
					"startWork".equals(prefix) ? "You have already clocked in today" : "You have already clocked out today", r, null);
		}
		r = day(me, now.substring(0, 10));
		r.put(prefix + "Date", now);
		r.put(prefix + "Address", req.get("address"));
		r.put(prefix + "longitude", number(req.get("longitude")));
		r.put(prefix + "latitude", number(req.get("latitude")));
		r.put(prefix + "PositionType", req.get("positionType"));
		if (req.get("remark") != null) {
			r.put(prefix + "Remark", req.get("remark"));
		}
		judge(me, r);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("attendanceDate", now);
		data.put("positionType", req.get("positionType"));
		data.put("attendanceType", type);
		data.put("attendanceException", r.get(prefix + "Exception"));
		return StubServer.ok(data);
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** POST /stom/attendancesRemark (yearMonthDay, startWorkRemark, offWorkRemark): the remarks of a day that has a record. */
	static Object remark(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Map<String, Object> r = req.get("yearMonthDay") == null ? null : find(me, req.get("yearMonthDay"));
		if (r == null) {
			return StubServer.fail("005011", "There is no attendance on that day");
		}
		for (String field : new String[] { "startWorkRemark", "offWorkRemark" }) {
			if (req.get(field) != null) {
				r.put(field, req.get(field));
			}
		}
		return StubServer.envelope("true", "0", "The remark is saved", null, null);
	}

	/**
	 * GET /stom/subordinateAttendances?dateTime=Y-M-D: for each person in the departments the user manages who came late, left
	 * early or missed a clock-in or clock-out that day, a row read by position: 0 name, 1 account, 2 date, 3 off latitude,
	 * 4 off longitude, 5 off address, 6 off time, 7 off early (null: no clock-out), 8 off position type, 9 start latitude,
	 * 10 off remark, 11 start longitude, 12 start address, 13 start time, 14 start late (null: no clock-in), 15 start position
	 * type, 16 user id, 17 start remark, 18 department. A user who manages none gets code 9999 and a message.
	 */
	static Object subordinates(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
		in.setLenient(false);
		String date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(String.valueOf(req.get("dateTime"))));
		} catch (ParseException e) {
			return StubServer.fail("005012", "The date is not valid");
		}
		List<Object> rows = new ArrayList<>();
		boolean leads = false;
		for (Store.Department d : Store.get().departments(me.companyId)) {
			if (!d.managers.contains((long) me.id)) {
				continue;
			}
			leads = true;
			for (Store.User u : Store.get().users(me.companyId)) {
				if (u.departmentId != d.id || u.id == me.id || "D".equals(u.lastop)) {
					continue;
				}
				Map<String, Object> r = find(u, date);
				if (r == null) {
					r = new HashMap<>();
				}
				judge(u, r);
				Object late = r.get("startWorkDate") == null ? null : r.get("startWorkException");
				Object early = r.get("offWorkDate") == null ? null : r.get("offWorkException");
				if (Boolean.FALSE.equals(late) && Boolean.FALSE.equals(early)) {
					continue;
				}
				rows.add(Arrays.asList(u.name, u.account, date, r.get("offWorklatitude"), r.get("offWorklongitude"),
						text(r.get("offWorkAddress")), hhmm(r.get("offWorkDate")), early, r.get("offWorkPositionType"),
						r.get("startWorklatitude"), text(r.get("offWorkRemark")), r.get("startWorklongitude"),
						text(r.get("startWorkAddress")), hhmm(r.get("startWorkDate")), late, r.get("startWorkPositionType"), u.id,
						text(r.get("startWorkRemark")), d.name));
			}
		}
		if (!leads) {
			return StubServer.envelope("true", "9999", "You lead no department, so there is no one's attendance to see", null, null);
		}
		return StubServer.ok(rows);
	}

	/** Addresses and remarks that were never given are sent empty. */
	private static Object text(Object s) {
		return s == null ? "" : s;
	}

	private static String hhmm(Object dateTime) {
		return dateTime == null ? null : String.valueOf(dateTime).substring(11, 16);
	}
}
