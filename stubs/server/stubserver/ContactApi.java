/*
 * Server stand-in: the company's contacts (its users, as the colleague list shows them) and departments.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ContactApi {

	static void register(StubServer s) {
		s.route("GET", "/contacts", ContactApi::contacts);
		s.route("GET", "/stom/department", ContactApi::departments);
		s.route("PUT", "/contacts", ContactApi::remark);
	}

	/** PUT /contacts?markname=&userid=: the user's remark for a colleague, which the colleague's contact row then carries. */
	static Object remark(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Store.User other = Store.get().user(parseLong(req.get("userid")));
		if (other == null || other.companyId != me.companyId || "D".equals(other.lastop)) {
			return StubServer.fail("003002", "No such contact");
		}
		String mark = req.get("markname");
		if (mark == null || mark.isEmpty()) {
			me.marknames.remove(String.valueOf(other.id));
		} else {
			me.marknames.put(String.valueOf(other.id), mark);
		}
		// the contact row changed for the asking user: the next pull brings it with the remark
		other.stamp = Store.get().stamp();
		return StubServer.ok(contact(me, other));
	}

	/** GET /contacts?laststamp=: the company's users changed after the stamp (lastop C, U or D), and the newest stamp. */
	static Object contacts(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		long since = parseLong(req.get("laststamp"));
		long newest = since;
		List<Map<String, Object>> data = new ArrayList<>();
		for (Store.User u : Store.get().users(me.companyId)) {
			if (u.stamp > since) {
				data.add(contact(me, u));
				newest = Math.max(newest, u.stamp);
			}
		}
		return StubServer.ok(data, newest);
	}

	/** One user as a contact row of the app's t_cantact, with the remark that the asking user gave it. */
	static Map<String, Object> contact(Store.User me, Store.User u) {
		Store st = Store.get();
		Store.Department d = st.department(u.departmentId);
		String shown = me.marknames.getOrDefault(String.valueOf(u.id), u.name);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("_id", String.valueOf(u.id));
		m.put("linkname", u.name);
		m.put("aslinkname", shown);
		m.put("mobile", u.mobileNumber);
		m.put("telphone", u.mobileNumber);
		m.put("email", u.email);
		m.put("imageid", u.image);
		m.put("sex", u.sex);
		m.put("qq", u.qq);
		m.put("weixin", u.weixin);
		m.put("foruserid", String.valueOf(u.id));
		m.put("forcompanyid", String.valueOf(u.companyId));
		m.put("fordepartmentid", u.departmentId);
		m.put("parentdepartmentid", d == null ? "0" : String.valueOf(d.pid));
		// The managers' ids as the app keeps them in t_cantact (its department pushes write "3,7").
		m.put("departmentManager", d == null ? "" : d.managers.toString().replaceAll("[\\[\\] ]", ""));
		m.put("datatype", "company");
		m.put("isManager", String.valueOf(st.isManager(u)));
		m.put("userstate", "STATUS_CLOSE".equals(u.status) ? -1 : 0);
		m.put("lastop", u.lastop);
		m.put("lasttimestamp", String.valueOf(u.stamp));
		m.put("node", String.valueOf(level(d)));
		return m;
	}

	/** A department's level in its company's tree, 1 at the top: the app offers as leaders the managers at or above a user's level. */
	static int level(Store.Department d) {
		int n = 0;
		for (; d != null; d = d.pid == 0 ? null : Store.get().department(d.pid)) {
			n++;
		}
		return n;
	}

	/** GET /stom/department: the company's departments with their managers. */
	static Object departments(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		List<Map<String, Object>> data = new ArrayList<>();
		for (Store.Department d : Store.get().departments(me.companyId)) {
			data.add(department(d));
		}
		return StubServer.ok(data);
	}

	static Map<String, Object> department(Store.Department d) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", d.id);
		m.put("dname", d.name);
		m.put("pid", d.pid);
		m.put("companyId", d.companyId);
		m.put("departmentManager", d.managers);
		return m;
	}

	static long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
