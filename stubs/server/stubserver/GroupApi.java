/*
 * Server stand-in: chat groups (POST, PUT and GET /stom/group). A group has an id "M_<n>", a name, its members (the users of one
 * company) and each member's nickname in it. Its members are what PushServer.GROUPS holds, so that a chat frame sent to the group
 * reaches them, and every change is pushed as a GROUP frame {gid, gname, memberlist, marknames} to the members other than the
 * one who made it. memberlist travels as the text of a JSON array of ids, marknames as the text of a JSON object of id to
 * nickname, the forms that the app's GroupVo and MyMessageGroupVo keep.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupApi {

	public static class Group {
		public String gid;
		public String gname;
		public final List<Long> members = new ArrayList<>();
		/** nickname in the group, by member id */
		public final Map<String, String> marknames = new LinkedHashMap<>();
	}

	/** every group, by id; guarded, as all the stand-in's data, by the Store */
	public static final Map<String, Group> ALL = new LinkedHashMap<>();

	static void register(StubServer s) {
		Store.get().onReset(ALL::clear);
		s.route("POST", "/stom/group", GroupApi::create);
		s.route("PUT", "/stom/group", GroupApi::change);
		s.route("GET", "/stom/group", GroupApi::fetch);
	}

	/** A group of these users, as POST /stom/group makes it, without pushing it (tests use it for groups made earlier). */
	public static Group add(String gname, Store.User... users) {
		synchronized (Store.get()) {
			Group g = new Group();
			g.gid = "M_" + Store.get().newId();
			g.gname = gname;
			for (Store.User u : users) {
				join(g, u);
			}
			ALL.put(g.gid, g);
			PushServer.GROUPS.put(g.gid, new ArrayList<>(g.members));
			return g;
		}
	}

	/** POST /stom/group gname, memberlist (a JSON array of ids): a new group of those users and the sender; answers its id. */
	static Object create(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		List<Store.User> users = colleagues(me, req.get("memberlist"));
		if (users == null) {
			return StubServer.fail("003001", "Unknown members");
		}
		users.add(0, me);
		if (users.stream().mapToInt(u -> u.id).distinct().count() < 2) {
			return StubServer.fail("003001", "A group needs two members at least");
		}
		Group g = add(req.get("gname"), users.toArray(new Store.User[0]));
		push(g, me);
		return StubServer.ok(g.gid);
	}

	/** PUT /stom/group gid and one of memberlist (the ids to add), gname (the new name), markname (the sender's nickname). */
	static Object change(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Group g = ALL.get(req.get("gid"));
		if (g == null || !g.members.contains((long) me.id)) {
			return StubServer.fail("003002", "No such group");
		}
		if (req.get("memberlist") != null) {
			List<Store.User> users = colleagues(me, req.get("memberlist"));
			if (users == null) {
				return StubServer.fail("003001", "Unknown members");
			}
			for (Store.User u : users) {
				join(g, u);
			}
			PushServer.GROUPS.put(g.gid, new ArrayList<>(g.members));
		}
		if (req.get("gname") != null) {
			g.gname = req.get("gname");
		}
		if (req.get("markname") != null) {
			g.marknames.put(String.valueOf(me.id), req.get("markname"));
		}
		push(g, me);
		return StubServer.ok(g.gid);
	}

	/** GET /stom/group?gid=: the group, for one of its members. */
	static Object fetch(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Group g = ALL.get(req.get("gid"));
		if (g == null || !g.members.contains((long) me.id)) {
			return StubServer.fail("003002", "No such group");
		}
		return StubServer.ok(view(g));
	}

	/** The users of the sender's company that a JSON array of ids names, or null when one is not such a user. */
	private static List<Store.User> colleagues(Store.User me, String ids) {
		List<Store.User> out = new ArrayList<>();
		JsonArray ja;
		try {
			ja = JsonParser.parseString(ids == null ? "" : ids).getAsJsonArray();
		} catch (RuntimeException e) {
			return null;
		}
		for (JsonElement e : ja) {
			Store.User u = Store.get().user(ContactApi.parseLong(e.getAsString()));
			if (u == null || u.companyId != me.companyId || "D".equals(u.lastop)) {
				return null;
			}
			out.add(u);
		}
		return out;
	}

	private static void join(Group g, Store.User u) {
		if (!g.members.contains((long) u.id)) {
			g.members.add((long) u.id);
			g.marknames.put(String.valueOf(u.id), u.name);
		}
	}

	private static Map<String, Object> view(Group g) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("gid", g.gid);
		m.put("gname", g.gname);
		m.put("memberlist", StubServer.GSON.toJson(g.members));
		m.put("marknames", StubServer.GSON.toJson(g.marknames));
		return m;
	}

	/** Tells the other members' apps of the group as it is now. */
	private static void push(Group g, Store.User by) {
		String body = StubServer.GSON.toJson(view(g));
		for (Long m : g.members) {
			if (m != by.id) {
				PushServer.deliver(m, "GROUP", body);
			}
		}
	}
}
