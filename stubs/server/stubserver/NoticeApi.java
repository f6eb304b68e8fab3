/*
 * Server stand-in: notices and tasks. A notice (MESSAGE) or a task (TASKSCHEDULING) is published for some users of a company:
 * the stand-in keeps it and sends it on the push connection (PushServer) to each of them, its body the JSON that the app's
 * NotifaceMsgVo reads. Each user's app reports how far it got through POST /stom/message/status: SEND when it arrived, READ,
 * and for a task BEGIN and END; the stand-in keeps the furthest stage per user. POST /stom/task_scheduling publishes a task
 * that a user writes for the colleagues he names.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NoticeApi {

	/** The stages a user reports, in order. */
	public static final List<String> STAGES = Arrays.asList("SEND", "READ", "BEGIN", "END");

	public static class Notice {
		public String id;
		/** MESSAGE or TASKSCHEDULING */
		public String type;
		public String title;
		public String content;
		public String date;
		public String address;
		/** who published it (0 for the company's office) */
		public int publisherId;
		/** each addressee's furthest stage, "" until the app reports one */
		public final Map<Long, String> stage = new LinkedHashMap<>();
	}

	public static final List<Notice> NOTICES = new ArrayList<>();

	static void register(StubServer s) {
		Store.get().onReset(NOTICES::clear);
		s.route("POST", "/stom/message/status", NoticeApi::status);
		s.route("POST", "/stom/task_scheduling", NoticeApi::schedule);
	}

	/** Publishes a notice or a task for the users and delivers it to them, as the company's server does. */
	public static Notice publish(String type, String title, String content, String address, int publisherId, List<Long> userIds) {
		Store st = Store.get();
		synchronized (st) {
			Notice n = new Notice();
			n.id = String.valueOf(st.newId());
			n.type = type;
			n.title = title;
			n.content = content;
			n.address = address;
			n.publisherId = publisherId;
			n.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(st.stamp()));
			for (Long u : userIds) {
				n.stage.put(u, "");
			}
			Map<String, Object> body = new LinkedHashMap<>();
			body.put("id", n.id);
			body.put("date", n.date);
			body.put("title", n.title);
			body.put("content", n.content);
			body.put("type", n.type);
			if (address != null) {
				body.put("address", address);
			}
			for (Long u : n.stage.keySet()) {
				PushServer.deliver(u, type, StubServer.GSON.toJson(body));
			}
			NOTICES.add(n);
			return n;
		}
	}

	public static Notice notice(String id) {
		for (Notice n : NOTICES) {
			if (n.id.equals(id)) {
				return n;
			}
		}
		return null;
	}

	/** POST /stom/message/status: status (SEND, READ, BEGIN or END) and messageId, of a notice or task sent to the user. */
	static Object status(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Notice n = notice(req.get("messageId"));
		if (n == null || !n.stage.containsKey((long) me.id)) {
			return StubServer.fail("004001", "No such notice for you");
		}
		int stage = STAGES.indexOf(req.get("status"));
		if (stage < 0 || (stage > 1 && !"TASKSCHEDULING".equals(n.type))) {
			return StubServer.fail("004002", "Unknown status " + req.get("status"));
		}
		if (stage == 3 && STAGES.indexOf(n.stage.get((long) me.id)) < 2) {
			return StubServer.fail("004003", "The task has not begun");
		}
		if (stage > STAGES.indexOf(n.stage.get((long) me.id))) {
			n.stage.put((long) me.id, STAGES.get(stage));
		}
		return StubServer.ok(null);
	}

	/** POST /stom/task_scheduling: title, content and userIds (a JSON array of the colleagues' ids); answers the task's id. */
	static Object schedule(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		if (empty(req.get("title")) || empty(req.get("content"))) {
			return StubServer.fail("004004", "The task lacks its title or content");
		}
		List<Long> to = new ArrayList<>();
		try {
			for (long id : StubServer.GSON.fromJson(req.get("userIds"), long[].class)) {
				Store.User u = Store.get().user(id);
				if (u == null || u.companyId != me.companyId || "D".equals(u.lastop)) {
					return StubServer.fail("004005", "User " + id + " is not a colleague");
				}
				to.add(id);
			}
		} catch (RuntimeException e) {
			return StubServer.fail("004005", "No users for the task");
		}
		if (to.isEmpty()) {
			return StubServer.fail("004005", "No users for the task");
		}
		return StubServer.ok(publish("TASKSCHEDULING", req.get("title"), req.get("content"), null, me.id, to).id);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
