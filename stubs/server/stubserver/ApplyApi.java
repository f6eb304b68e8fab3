/*
 * Server stand-in: applications (leave, business trip, ...) that a user sends to an approver, the approver's decision, and each
 * application's trail of records. A new application is pushed to its approver and a decision to its applicant (APPLYMESSAGE
 * frames on PushServer, whose body is the notification's title).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApplyApi {

	public static final String WAITING = "WAITINGAPPLY";
	public static final String APPROVAL = "APPROVAL";
	public static final String REFUSED = "REFUSED";

	/** The types the server knows (the app's array apply_type_enum) and the title each gives an application. */
	static final Map<String, String> TYPES = new LinkedHashMap<>();
	static {
		TYPES.put("LEAVE", "Leave application");
		TYPES.put("EVECTION", "Business trip application");
		TYPES.put("OVERTIME", "Overtime application");
		TYPES.put("COST", "Expenses application");
		TYPES.put("OTHER", "Application");
	}

	public static class Application {
		public long id;
		public int applicantId;
		public int approverId;
		public String type;
		public String title;
		public String content;
		public String status = WAITING;
		public String createDate;
		public String startDate;
		public String endDate;
		/** When it last changed; the lists page by it. */
		public long stamp;
		/** The trail: who did what, with the remark. */
		public final List<Map<String, Object>> records = new ArrayList<>();
	}

	public static final List<Application> APPLICATIONS = new ArrayList<>();

	/** The title of the push of a new application, which the app compares to open the approver's list. */
	static final String TO_APPROVE = "您有新的申请需要您审批";

	/** While true the application service is down: POST /stom/apply answers no page (HTTP 404), as a broken server does. */
	public static boolean down;

	static void register(StubServer s) {
		Store.get().onReset(() -> {
			APPLICATIONS.clear();
			down = false;
		});
		s.route("POST", "/stom/apply", ApplyApi::create);
		s.route("GET", "/stom/apply/dropdownapply", req -> list(req, "mine"));
		s.route("GET", "/stom/dropdownapplyToMe", req -> list(req, "toMe"));
		s.route("GET", "/stom/apply/dropdownapply1", req -> list(req, "decided"));
		s.route("GET", "/stom/myApplyRecord", ApplyApi::records);
		s.route("POST", "/stom/updateApply", ApplyApi::decide);
	}

	/** Keeps a new application of the applicant, waiting for the approver, with its first record. */
	public static synchronized Application apply(Store.User applicant, Store.User approver, String type, String content,
			String startDate, String endDate) {
		Store st = Store.get();
		Application a = new Application();
		a.id = st.newId();
		a.applicantId = applicant.id;
		a.approverId = approver.id;
		a.type = type;
		a.title = TYPES.get(type);
		a.content = content;
		a.startDate = startDate;
		a.endDate = endDate;
		a.createDate = now();
		a.stamp = st.stamp();
		a.records.add(record(applicant, applicant.name + " applied", "Waiting for " + approver.name));
		APPLICATIONS.add(a);
		return a;
	}

	public static synchronized Application application(long id) {
		for (Application a : APPLICATIONS) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	/** POST /stom/apply: type, content, applyUserId (the approver), startDate, endDate. */
	static Object create(StubServer.Request req) {
		if (down) {
			return null;
		}
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		if (!TYPES.containsKey(req.get("type"))) {
			return StubServer.fail("000001", "Choose the type of the application");
		}
		String content = req.get("content");
		String start = req.get("startDate");
		String end = req.get("endDate");
		if (empty(content) || empty(start) || empty(end)) {
			return StubServer.fail("000002", "The content, start and end are needed");
		}
		if (time(start) == null || time(end) == null || time(end).before(time(start))) {
			return StubServer.fail("000003", "The end comes before the start");
		}
		Store.User approver = Store.get().user(ContactApi.parseLong(req.get("applyUserId")));
		if (approver == null || approver.companyId != me.companyId || !Store.get().isManager(approver)) {
			return StubServer.fail("000004", "Choose a manager to approve it");
		}
		Application a = apply(me, approver, req.get("type"), content, start, end);
		PushServer.deliver(approver.id, "APPLYMESSAGE", TO_APPROVE);
		return StubServer.ok(row(a));
	}

	/**
	 * The three lists, paged by time stamp: "down" gives those changed after laststamp, "UP" those before it, newest first,
	 * at most pagesize. mine: the user's own applications; toMe: those waiting for the user; decided: those the user decided.
	 */
	static Object list(StubServer.Request req, String which) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		long last = ContactApi.parseLong(req.get("laststamp"));
		long size = ContactApi.parseLong(req.get("pagesize"));
		boolean up = "UP".equals(req.get("direction"));
		List<Application> found = new ArrayList<>();
		for (Application a : APPLICATIONS) {
			boolean pick;
			if ("mine".equals(which)) {
				pick = a.applicantId == me.id;
			} else if ("toMe".equals(which)) {
				pick = a.approverId == me.id && WAITING.equals(a.status);
			} else {
				pick = a.approverId == me.id && !WAITING.equals(a.status);
			}
			if (pick && (up ? a.stamp < last : a.stamp > last)) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparingLong((Application a) -> a.stamp).reversed());
		List<Map<String, Object>> data = new ArrayList<>();
		long newest = last;
		for (Application a : found) {
			if (size > 0 && data.size() >= size) {
				break;
			}
			data.add(row(a));
			newest = Math.max(newest, a.stamp);
		}
		return StubServer.ok(data, newest);
	}

	/** GET /stom/myApplyRecord?applyId=: the application with its trail (applyRecordVOs), for its applicant or approver. */
	static Object records(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Application a = application(ContactApi.parseLong(req.get("applyId")));
		if (a == null || (a.applicantId != me.id && a.approverId != me.id)) {
			return StubServer.fail("000005", "No such application");
		}
		Map<String, Object> m = row(a);
		m.put("applyRecordVOs", a.records);
		List<Map<String, Object>> data = new ArrayList<>();
		data.add(m);
		return StubServer.ok(data);
	}

	/** POST /stom/updateApply: id, status (APPROVAL or REFUSED), remark, applyRecordUser; only the approver of a waiting one. */
	static Object decide(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Application a = application(ContactApi.parseLong(req.get("id")));
		if (a == null || a.approverId != me.id) {
			return StubServer.fail("000005", "No such application");
		}
		String status = req.get("status");
		if (!APPROVAL.equals(status) && !REFUSED.equals(status)) {
			return StubServer.fail("000006", "Approve or refuse it");
		}
		if (!WAITING.equals(a.status)) {
			return StubServer.fail("000007", "It was decided already");
		}
		decide(a, me, status, req.get("remark"));
		PushServer.deliver(a.applicantId, "APPLYMESSAGE",
				a.title + (APPROVAL.equals(status) ? " approved by " : " refused by ") + me.name);
		return StubServer.ok(row(a));
	}

	/** The approver's decision: the new status, a later stamp, and a record with the remark. */
	public static synchronized void decide(Application a, Store.User approver, String status, String remark) {
		a.status = status;
		a.stamp = Store.get().stamp();
		a.records.add(record(approver, approver.name + (APPROVAL.equals(status) ? " approved" : " refused"), remark));
	}

	/** An application as the lists show it (the app's ApplyTransferVo and ApprovalListItemVo). */
	static Map<String, Object> row(Application a) {
		Store st = Store.get();
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", a.id);
		m.put("title", a.title);
		m.put("content", a.content);
		m.put("status", a.status);
		m.put("createDate", a.createDate);
		m.put("timeStamp", String.valueOf(a.stamp));
		m.put("applyUserName", st.user(a.approverId).name);
		m.put("userName", st.user(a.applicantId).name);
		m.put("applyType", a.type);
		m.put("startDate", a.startDate);
		m.put("endDate", a.endDate);
		return m;
	}

	/** One record of the trail (the app's ApplyTransferListItemVo). */
	static Map<String, Object> record(Store.User who, String title, String remark) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(Store.get().newId()));
		m.put("title", title);
		m.put("remark", remark);
		m.put("applyUserId", String.valueOf(who.id));
		m.put("applyUserName", who.name);
		m.put("createDate", now());
		m.put("timestamp", String.valueOf(Store.get().stamp()));
		return m;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The app writes times as yyyy-M-d H:mm. */
	static Date time(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			f.setLenient(false);
			return f.parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
