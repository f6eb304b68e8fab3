/*
 * The server stand-in's data, kept in memory: companies, their departments and users, log-in tokens, stored files, and a log of the
 * requests it got. The data of each area (attendance, work logs, ...) lives in its own *Api class. Tests fill it through these
 * methods; the start command loads stubs/seed.json.
 */
package stubserver;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	private static final Store INSTANCE = new Store();

	public static Store get() {
		return INSTANCE;
	}

	public static class Company {
		public long id;
		public String code;
		public String name;
		public String phone;
		public String startWorkTime = "09:00";
		public String offWorkTime = "18:00";
	}

	public static class Department {
		public long id;
		public long companyId;
		public long pid;
		public String name;
		public List<Long> managers = new ArrayList<>();
		public long stamp;
		public String lastop = "C";
	}

	public static class User {
		public int id;
		public long companyId;
		public long departmentId;
		public String account;
		/** md5 of the password, as the app sends it. */
		public String password;
		public String name;
		public String mobileNumber;
		public String email;
		public String sex;
		public String qq;
		public String weixin;
		public String blog;
		public String image;
		public String position;
		public String userType = "USER_TYPE_COMMON_USER";
		public String status = "STATUS_NORMAL";
		/** Remarks that this user gave other users, by their id. */
		public Map<String, String> marknames = new HashMap<>();
		/** When the contact row last changed, and how (C, U or D). */
		public long stamp;
		public String lastop = "C";
	}

	public final List<Company> companies = new ArrayList<>();
	public final List<Department> departments = new ArrayList<>();
	public final List<User> users = new ArrayList<>();
	public final Map<String, User> tokens = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	public final Map<String, String> fileNames = new HashMap<>();
	/** "METHOD path" of every request, with its fields, newest last. */
	public final List<String> requests = new ArrayList<>();
	private long clock = 1400000000000L;
	private long nextId = 1;

	/** A time stamp later than every one given before. */
	public synchronized long stamp() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	public synchronized long newId() {
		return nextId++;
	}

	synchronized void log(StubServer.Request req) {
		requests.add(req.method + " " + req.path + " " + req.params);
	}

	/** Empties the store (tests start from nothing). */
	public synchronized void reset() {
		companies.clear();
		departments.clear();
		users.clear();
		tokens.clear();
		files.clear();
		fileNames.clear();
		requests.clear();
		for (Runnable r : resetHooks) {
			r.run();
		}
	}

	private final List<Runnable> resetHooks = new ArrayList<>();

	/** An area's own data is emptied with the store. */
	public void onReset(Runnable r) {
		resetHooks.add(r);
	}

	public synchronized Company addCompany(String code, String name) {
		Company c = new Company();
		c.id = newId();
		c.code = code;
		c.name = name;
		companies.add(c);
		return c;
	}

	public synchronized Department addDepartment(Company c, String name, long pid) {
		Department d = new Department();
		d.id = newId();
		d.companyId = c.id;
		d.pid = pid;
		d.name = name;
		d.stamp = stamp();
		departments.add(d);
		return d;
	}

	/** Adds a user whose password is given in plain text; the store keeps its md5, as the app sends it. */
	public synchronized User addUser(Department d, String account, String password, String name) {
		User u = new User();
		u.id = (int) newId();
		u.companyId = d.companyId;
		u.departmentId = d.id;
		u.account = account;
		u.password = md5(password);
		u.name = name;
		u.stamp = stamp();
		users.add(u);
		return u;
	}

	public synchronized String login(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	public synchronized User userByToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	public synchronized User userByAccount(String account) {
		for (User u : users) {
			if (u.account.equals(account) && !"D".equals(u.lastop)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User user(long id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public synchronized Company company(long id) {
		for (Company c : companies) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	public synchronized Company companyByCode(String code) {
		for (Company c : companies) {
			if (c.code.equals(code)) {
				return c;
			}
		}
		return null;
	}

	public synchronized Department department(long id) {
		for (Department d : departments) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	public synchronized List<Department> departments(long companyId) {
		List<Department> list = new ArrayList<>();
		for (Department d : departments) {
			if (d.companyId == companyId && !"D".equals(d.lastop)) {
				list.add(d);
			}
		}
		return list;
	}

	/** The users of a company, removed ones too (their lastop is D). */
	public synchronized List<User> users(long companyId) {
		List<User> list = new ArrayList<>();
		for (User u : users) {
			if (u.companyId == companyId) {
				list.add(u);
			}
		}
		return list;
	}

	/** Whether the user manages a department. */
	public synchronized boolean isManager(User u) {
		for (Department d : departments) {
			if (d.managers.contains((long) u.id)) {
				return true;
			}
		}
		return false;
	}

	/** Keeps a file and gives its id. */
	public synchronized String putFile(String name, byte[] data) {
		String id = Long.toString(newId() + 1000);
		files.put(id, data);
		fileNames.put(id, name);
		return id;
	}

	/** The user as the log-in reply's userInfo and the contact list show it. */
	public synchronized Map<String, Object> userInfo(User u) {
		Company c = company(u.companyId);
		Department d = department(u.departmentId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", u.id);
		m.put("account", u.account);
		m.put("name", u.name);
		m.put("companyId", String.valueOf(u.companyId));
		m.put("companyCode", c == null ? null : c.code);
		m.put("companyName", c == null ? null : c.name);
		m.put("departmentName", d == null ? null : d.name);
		m.put("mobileNumber", u.mobileNumber);
		m.put("email", u.email);
		m.put("sex", u.sex);
		m.put("qq", u.qq);
		m.put("weixin", u.weixin);
		m.put("blog", u.blog);
		m.put("image", u.image);
		m.put("position", u.position);
		m.put("userType", u.userType);
		m.put("status", u.status);
		return m;
	}

	/** Reads a seed file: companies with their departments and users (passwords in plain text). */
	@SuppressWarnings("unchecked")
	public synchronized void loadSeed(String path) throws Exception {
		try (Reader r = new FileReader(path)) {
			Map<String, Object> seed = StubServer.GSON.fromJson(r, Map.class);
			for (Map<String, Object> cm : (List<Map<String, Object>>) seed.get("companies")) {
				Company c = addCompany((String) cm.get("code"), (String) cm.get("name"));
				for (Map<String, Object> dm : (List<Map<String, Object>>) cm.get("departments")) {
					Department d = addDepartment(c, (String) dm.get("name"), 0);
					for (Map<String, Object> um : (List<Map<String, Object>>) dm.get("users")) {
						User u = addUser(d, (String) um.get("account"), (String) um.get("password"), (String) um.get("name"));
						u.mobileNumber = (String) um.get("mobile");
						if (Boolean.TRUE.equals(um.get("manager"))) {
							d.managers.add((long) u.id);
						}
					}
				}
			}
		}
	}

	public static String md5(String s) {
		try {
			byte[] b = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
