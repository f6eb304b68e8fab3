/*
 * Server stand-in: the track settings of a company (how often a phone locates itself and uploads its track), the track
 * points that the phones upload, and a user's track of one day as a manager's phone asks for it.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocusApi {

	/** Each company's track settings: locateInterval and uploadInterval in seconds, startTime and endTime as HH:mm. */
	static final Map<Long, Map<String, Object>> SETTINGS = new HashMap<>();

	/** One point of a user's track, as the phone uploaded it. */
	public static class Point {
		public long userId;
		public String lat;
		public String lng;
		public String address;
		/** yyyy-MM-dd HH:mm:ss */
		public String locustime;
		/** GPS or SINGAL_TOWER */
		public String locustype;
	}

	/** The uploaded points, oldest upload first. */
	public static final List<Point> POINTS = Collections.synchronizedList(new ArrayList<>());

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(StubServer s) {
		Store.get().onReset(SETTINGS::clear);
		Store.get().onReset(POINTS::clear);
		s.route("GET", "/stom/userLocusSetting", LocusApi::setting);
		s.route("POST", "/locus", LocusApi::upload);
		s.route("GET", "/locus", LocusApi::track);
	}

	/** The track settings of a company (tests may change them before the phone asks). */
	public static Map<String, Object> setting(long companyId) {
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

	/** POST /locus, jsonstr=[{companyid, userid, lat, lng, address, locustime, locustype}]: the user's points are kept. */
	static Object upload(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		List<Map<String, Object>> rows;
		try {
			rows = StubServer.jsonList(req.get("jsonstr"));
		} catch (RuntimeException e) {
			rows = null;
		}
		if (rows == null) {
			return StubServer.fail("004001", "No track was sent");
		}
		List<Point> points = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			Point p = new Point();
			p.userId = me.id;
			p.lat = text(r.get("lat"));
			p.lng = text(r.get("lng"));
			p.address = text(r.get("address"));
			p.locustime = text(r.get("locustime"));
			p.locustype = text(r.get("locustype"));
			try {
				LocalDateTime.parse(p.locustime, TIME);
				Double.parseDouble(p.lat);
				Double.parseDouble(p.lng);
			} catch (RuntimeException e) {
				return StubServer.fail("004002", "A point has no position or time");
			}
			points.add(p);
		}
		POINTS.addAll(points);
		return StubServer.ok(points.size());
	}

	/**
	 * GET /locus?userid=&date=&startTime=&endTime=: the points of a colleague's day between the two times, oldest
	 * first. The date and times may come unpadded ("2024-5-6", "8:5:00"), as the app's day picker sends them.
	 */
	static Object track(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Store.User who = Store.get().user(ContactApi.parseLong(req.get("userid")));
		if (who == null || who.companyId != me.companyId) {
			return StubServer.fail("003002", "No such contact");
		}
		LocalDateTime from;
		LocalDateTime to;
		try {
			LocalDate day = LocalDate.parse(req.get("date"), DateTimeFormatter.ofPattern("y-M-d"));
			from = day.atTime(LocalTime.parse(req.get("startTime"), DateTimeFormatter.ofPattern("H:m:s")));
			to = day.atTime(LocalTime.parse(req.get("endTime"), DateTimeFormatter.ofPattern("H:m:s")));
		} catch (RuntimeException e) {
			return StubServer.fail("005012", "The date is not valid");
		}
		List<Point> found = new ArrayList<>();
		synchronized (POINTS) {
			for (Point p : POINTS) {
				LocalDateTime t = LocalDateTime.parse(p.locustime, TIME);
				if (p.userId == who.id && !t.isBefore(from) && !t.isAfter(to)) {
					found.add(p);
				}
			}
		}
		found.sort(Comparator.comparing(p -> p.locustime));
		List<Map<String, Object>> data = new ArrayList<>();
		for (Point p : found) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("lat", p.lat);
			m.put("lng", p.lng);
			m.put("address", p.address);
			m.put("locustime", p.locustime);
			m.put("locustype", p.locustype);
			data.add(m);
		}
		return StubServer.ok(data);
	}

	/** A JSON value as text: numbers without a needless ".0" (Gson reads them as doubles). */
	private static String text(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? null : String.valueOf(o);
	}
}
