/*
 * Server stand-in: work logs and plans. Each log has its author and one or more reviewers (tasterId=4,5); each reviewer's
 * comment marks it reviewed by him. The author pages his logs, each reviewer pages the logs that wait for him and those he
 * reviewed, all of them read a log's detail with its reviewers' comments. A new log is pushed to each reviewer (WORKLOGMESSAGE1)
 * and a review to the author (WORKLOGMESSAGE), on PushServer, whose body is the notification's title.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class WorkLogApi {

	public static class Log {
		public long id;
		public int authorId;
		/** the reviewers, in the order the author named them */
		public List<Integer> tasterIds = new ArrayList<>();
		public String title;
		public String type;
		public String content;
		public String address;
		public String executeDate;
		public String createdDate;
		public float latitude;
		public float longitude;
		/** file ids of the pictures, comma-separated ("" for none) */
		public String files = "";
		/** "YES" once a reviewer has commented */
		public String examine = "NO";
		/** when the log last changed (written, reviewed); the lists page by it */
		public long stamp;
		/** each reviewer's comment, by his id */
		public Map<Integer, Comment> comments = new LinkedHashMap<>();
	}

	public static class Comment {
		public long id;
		public String content;
		public long stamp;
		public String createDate;
	}

	/** every log, in the order of their stamps (a review moves the log to the end); guarded, as all the stand-in's data, by the Store */
	public static final List<Log> LOGS = new ArrayList<>();

	static void register(StubServer s) {
		Store.get().onReset(LOGS::clear);
		s.route("POST", "/stom/workLog", WorkLogApi::write);
		s.route("GET", "/stom/latestWorkLog", req -> page(req, "mine"));
		s.route("GET", "/stom/latestWorkLogToMe1", req -> page(req, "waiting"));
		s.route("GET", "/stom/getLastestCheckedWorkLog", req -> page(req, "reviewed"));
		s.route("GET", "/stom/getWorkLog", WorkLogApi::detail);
		s.route("POST", "/stom/checkWorkLog", WorkLogApi::review);
	}

	/** A log as the app's POST /stom/workLog keeps it (tests use it to make logs the app then reads). */
	public static Log add(Store.User author, List<Store.User> tasters, String title, String type, String content,
			String executeDate, String address, float lat, float lng, String files) {
		Store st = Store.get();
		synchronized (st) {
			Log l = new Log();
			l.id = st.newId();
			l.authorId = author.id;
			for (Store.User t : tasters) {
				l.tasterIds.add(t.id);
			}
			l.title = title;
			l.type = type;
			l.content = content;
			l.executeDate = executeDate;
			l.address = address;
			l.latitude = lat;
			l.longitude = lng;
			l.files = files == null ? "" : files;
			l.stamp = st.stamp();
			l.createdDate = date(l.stamp);
			LOGS.add(l);
			return l;
		}
	}

	static Log log(long id) {
		for (Log l : LOGS) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}

	/** POST /stom/workLog: tasterId, title, type, address, content, longitude, latitude, execute_date, files. */
	static Object write(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		for (String f : new String[] { "title", "type", "content", "execute_date", "address" }) {
			if (empty(req.get(f))) {
				return StubServer.fail("003001", "The log lacks its " + f);
			}
		}
		if (!"LOG".equals(req.get("type")) && !"PLA".equals(req.get("type"))) {
			return StubServer.fail("003002", "Unknown log type " + req.get("type"));
		}
		List<Store.User> tasters = new ArrayList<>();
		for (String id : (req.get("tasterId") == null ? "" : req.get("tasterId")).split(",")) {
			Store.User taster = Store.get().user(parseLong(id));
			if (taster == null || taster.companyId != me.companyId || "D".equals(taster.lastop)) {
				return StubServer.fail("003003", "The reviewer is not a colleague");
			}
			tasters.add(taster);
		}
		String files = req.get("files") == null ? "" : req.get("files");
		for (String id : files.split(",")) {
			if (!id.isEmpty() && !Store.get().files.containsKey(id)) {
				return StubServer.fail("003004", "Unknown picture " + id);
			}
		}
		Log l = add(me, tasters, req.get("title"), req.get("type"), req.get("content"), req.get("execute_date"), req.get("address"),
				parseFloat(req.get("latitude")), parseFloat(req.get("longitude")), files);
		for (Store.User t : tasters) {
			PushServer.deliver(t.id, "WORKLOGMESSAGE1", me.name + "'s work log to review: " + l.title);
		}
		return StubServer.ok(mine(l));
	}

	/**
	 * GET ...?timestamp=&pagesize=&direction=down|UP: one page of a list, the newest first; down gives what changed after the
	 * stamp, up what changed before it (no stamp: the newest).
	 */
	static Object page(StubServer.Request req, String list) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		String dir = req.get("direction") == null ? "" : req.get("direction").toLowerCase();
		if (!dir.equals("down") && !dir.equals("up")) {
			return StubServer.fail("003005", "direction must be down or up, not " + req.get("direction"));
		}
		String ts = req.get("timestamp");
		Long stamp = null;
		if (!empty(ts) && !"null".equals(ts)) {
			try {
				stamp = Long.parseLong(ts);
			} catch (NumberFormatException e) {
				return StubServer.fail("003006", "timestamp must be a time stamp, not " + ts);
			}
		}
		int size = 20;
		try {
			size = Integer.parseInt(req.get("pagesize"));
		} catch (Exception e) {
			// the default page
		}
		List<Object> data = new ArrayList<>();
		for (int i = LOGS.size() - 1; i >= 0 && data.size() < size; i--) {
			Log l = LOGS.get(i);
			boolean in = list.equals("mine") ? l.authorId == me.id
					: l.tasterIds.contains(me.id) && l.comments.containsKey(me.id) == list.equals("reviewed");
			boolean inPage = stamp == null || (dir.equals("down") ? l.stamp > stamp : l.stamp < stamp);
			if (in && inPage) {
				data.add(list.equals("mine") ? mine(l) : row(l, me));
			}
		}
		return StubServer.ok(data);
	}

	/** A log as the author's list reads it (the fields of the app's WorkLogVo). */
	static Map<String, Object> mine(Log l) {
		Store st = Store.get();
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", l.id);
		m.put("tasterId", join(l.tasterIds, id -> String.valueOf(id)));
		m.put("title", l.title);
		m.put("type", l.type);
		m.put("content", l.content);
		m.put("createdDate", l.createdDate);
		m.put("timestamp", String.valueOf(l.stamp));
		m.put("userName", st.user(l.authorId).name);
		m.put("tastersName", join(l.tasterIds, id -> st.user(id).name));
		m.put("examine", l.examine);
		m.put("address", l.address);
		m.put("latitude", l.latitude);
		m.put("longitude", l.longitude);
		m.put("executeDate", l.executeDate);
		m.put("files", l.files);
		return m;
	}

	static final String ME = "isMe";
	static final String NOT_ME = "isNotMe";

	/** A log as the reviewer's lists read it: a positional row (index 10, which the app skips, holds the reviewers' ids). */
	static List<Object> row(Log l, Store.User me) {
		Store st = Store.get();
		boolean mayReview = l.tasterIds.contains(me.id) && !l.comments.containsKey(me.id);
		return Arrays.asList(st.user(l.authorId).name, l.id, l.content, l.type, l.createdDate, l.address,
				String.valueOf(l.latitude), String.valueOf(l.longitude), l.files, mayReview ? ME : NOT_ME,
				join(l.tasterIds, id -> String.valueOf(id)), join(l.tasterIds, id -> st.user(id).name), l.title, l.executeDate,
				String.valueOf(l.stamp));
	}

	/** GET /stom/getWorkLog?worklogid=: the log, for its author or reviewers, with its reviewers and their comments. */
	static Object detail(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Log l = log(parseLong(req.get("worklogid")));
		if (l == null || (l.authorId != me.id && !l.tasterIds.contains(me.id))) {
			return StubServer.fail("003007", "No such work log");
		}
		Map<String, Object> m = mine(l);
		List<Object> tasters = new ArrayList<>();
		for (int id : l.tasterIds) {
			Comment c = l.comments.get(id);
			Map<String, Object> t = new LinkedHashMap<>();
			t.put("id", c == null ? 0 : c.id);
			t.put("worklogId", l.id);
			t.put("tasterName", Store.get().user(id).name);
			t.put("content", c == null ? "" : c.content);
			t.put("timestamp", c == null ? "" : String.valueOf(c.stamp));
			t.put("createDate", c == null ? "" : c.createDate);
			t.put("examine", c == null ? "NO" : "YES");
			tasters.add(t);
		}
		m.put("workLogTastersVO", tasters);
		return StubServer.ok(Arrays.asList(m));
	}

	/** POST /stom/checkWorkLog: worklogid, content; a reviewer's comment, once, marks the log reviewed by him. */
	static Object review(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Log l = log(parseLong(req.get("worklogid")));
		if (l == null || !l.tasterIds.contains(me.id)) {
			return StubServer.fail("003007", "No such work log");
		}
		if (l.comments.containsKey(me.id)) {
			return StubServer.fail("003008", "The work log has been reviewed");
		}
		comment(l, me, req.get("content") == null ? "" : req.get("content"));
		PushServer.deliver(l.authorId, "WORKLOGMESSAGE", me.name + " reviewed your work log: " + l.title);
		return StubServer.ok(null);
	}

	/** A reviewer's comment on a log, which marks it reviewed by him (tests use it for a review made elsewhere). */
	public static void comment(Log l, Store.User taster, String content) {
		synchronized (Store.get()) {
			Comment c = new Comment();
			c.id = Store.get().newId();
			c.content = content;
			c.stamp = Store.get().stamp();
			c.createDate = date(c.stamp);
			l.comments.put(taster.id, c);
			l.examine = "YES";
			l.stamp = c.stamp;
			LOGS.remove(l);
			LOGS.add(l);
		}
	}

	/** The reviewers' ids or names, comma-separated, as the app sends and shows them. */
	static String join(List<Integer> ids, Function<Integer, String> f) {
		return ids.stream().map(f).collect(Collectors.joining(","));
	}

	static String date(long stamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(stamp));
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return -1;
		}
	}

	static float parseFloat(String s) {
		try {
			return Float.parseFloat(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
