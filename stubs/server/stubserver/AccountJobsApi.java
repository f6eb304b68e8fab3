/*
 * Server stand-in: the account jobs besides log-in (see StubServer): log-out, company lookup and registration, account
 * registration, one-key registration, password reset with a code sent "by SMS" (printed on the console, kept here and checked
 * when it comes back) and password change.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountJobsApi {

	/** The last code sent to each mobile number or account, until it is used. */
	private static final Map<String, String> codes = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();

	static void register(StubServer s) {
		Store.get().onReset(codes::clear);
		s.route("POST", "/stom/logout", AccountJobsApi::logout);
		s.route("GET", "/stom/register/getCompany", AccountJobsApi::getCompany);
		s.route("POST", "/stom/register/company", AccountJobsApi::registerCompany);
		s.route("POST", "/stom/register/user", AccountJobsApi::registerUser);
		s.route("POST", "/stom/onKeyRegister", AccountJobsApi::oneKeyCode);
		s.route("POST", "/stom/onKeyRegisterValidateCode", AccountJobsApi::oneKeyRegister);
		s.route("POST", "/stom/resetPasswordValidateCode", AccountJobsApi::resetCode);
		s.route("POST", "/stom/resetPassword", AccountJobsApi::resetPassword);
		s.route("PUT", "/stom/updatePassword", AccountJobsApi::updatePassword);
	}

	/** The code last sent "by SMS" to a mobile number or account and not used yet, or null. */
	public static synchronized String lastCode(String to) {
		return codes.get(to);
	}

	/** POST /stom/logout: the Token header's token ends. */
	static Object logout(StubServer.Request req) {
		if (req.user() == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Store.get().tokens.remove(req.token);
		return StubServer.ok(null);
	}

	/** GET /stom/register/getCompany?companyCode=: the company's name and departments. */
	static Object getCompany(StubServer.Request req) {
		Store.Company c = Store.get().companyByCode(String.valueOf(req.get("companyCode")));
		if (c == null) {
			return StubServer.fail("001003", "No company has the code " + req.get("companyCode"));
		}
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("companyName", c.name);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("companyInfo", info);
		data.put("departmentInfo", departments(c));
		return StubServer.ok(data);
	}

	/** POST /stom/register/company: a new company with a new code and a default department. */
	static Object registerCompany(StubServer.Request req) {
		if (empty(req.get("companyName")) || empty(req.get("telephone"))) {
			return StubServer.fail("001000", "The company's name and telephone are needed");
		}
		Store.Company c = newCompany(req.get("companyName"));
		c.phone = req.get("telephone");
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("companyCode", c.code);
		data.put("departmentInfo", departments(c));
		return StubServer.envelope("true", "0", "The company's code is " + c.code, data, null);
	}

	/** POST /stom/register/user: a user of the company's department; the account must be new. */
	static Object registerUser(StubServer.Request req) {
		Store st = Store.get();
		Store.Company c = st.companyByCode(String.valueOf(req.get("companyCode")));
		if (c == null) {
			return StubServer.fail("001003", "No company has the code " + req.get("companyCode"));
		}
		Store.Department d;
		try {
			d = st.department(Long.parseLong(req.get("departmentId")));
		} catch (NumberFormatException e) {
			d = null;
		}
		if (d == null || d.companyId != c.id) {
			return StubServer.fail("001005", "The company has no department " + req.get("departmentId"));
		}
		String account = req.get("account");
		if (empty(account) || empty(req.get("password"))) {
			return StubServer.fail("001000", "The account and password are needed");
		}
		if (st.userByAccount(account) != null) {
			return StubServer.fail("001004", "The account " + account + " is registered already");
		}
		Store.User u = st.addUser(d, account, "", req.get("name"));
		u.password = req.get("password");
		u.mobileNumber = req.get("mobileNumber");
		return StubServer.envelope("true", "0", "The account " + account + " is registered", null, null);
	}

	/** POST /stom/onKeyRegister: sends a code to a mobile number that no user has. */
	static Object oneKeyCode(StubServer.Request req) {
		String mobile = req.get("mobile");
		if (empty(mobile)) {
			return StubServer.fail("001000", "The mobile number is needed");
		}
		if (userByAccountOrMobile(mobile) != null) {
			return StubServer.fail("001004", "The mobile number " + mobile + " 已被注册 (is registered already)");
		}
		return StubServer.envelope("true", "0", sendCode(mobile), null, null);
	}

	/** POST /stom/onKeyRegisterValidateCode: with the code sent, the mobile number becomes an account with the password 123456. */
	static Object oneKeyRegister(StubServer.Request req) {
		String mobile = req.get("mobile");
		if (!useCode(mobile, req.get("validateCode"))) {
			return StubServer.fail("001007", "The verification code is wrong");
		}
		if (userByAccountOrMobile(mobile) != null) {
			return StubServer.fail("001004", "The mobile number " + mobile + " 已被注册 (is registered already)");
		}
		Store st = Store.get();
		String name = empty(req.get("name")) ? mobile : req.get("name");
		Store.Company c = newCompany(name);
		Store.User u = st.addUser(st.departments(c.id).get(0), mobile, "123456", name);
		u.mobileNumber = mobile;
		return StubServer.envelope("true", "0", "The account " + mobile + " is registered", null, null);
	}

	/** POST /stom/resetPasswordValidateCode: sends a code to the user whose account or mobile number is given. */
	static Object resetCode(StubServer.Request req) {
		String account = req.get("account");
		if (userByAccountOrMobile(account) == null) {
			return notFound(account);
		}
		return StubServer.envelope("true", "0", sendCode(account), null, null);
	}

	/** POST /stom/resetPassword: with the code sent, the user's password becomes the one given (in plain text). */
	static Object resetPassword(StubServer.Request req) {
		String account = req.get("account");
		Store.User u = userByAccountOrMobile(account);
		if (u == null) {
			return notFound(account);
		}
		if (empty(req.get("password"))) {
			return StubServer.fail("001000", "The new password is needed");
		}
		if (!useCode(account, req.get("code"))) {
			return StubServer.fail("001007", "The verification code is wrong");
		}
		u.password = Store.md5(req.get("password"));
		// The app compares this message with its str_reset_pwd_ok.
		return StubServer.envelope("true", "0", "Password reset", null, null);
	}

	/** PUT /stom/updatePassword?password=<md5>: the Token's user gets the new password. */
	static Object updatePassword(StubServer.Request req) {
		Store.User u = req.user();
		if (u == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		if (empty(req.get("password"))) {
			return StubServer.fail("001000", "The new password is needed");
		}
		u.password = req.get("password");
		return StubServer.ok(null);
	}

	private static List<Map<String, Object>> departments(Store.Company c) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Department d : Store.get().departments(c.id)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", d.id);
			m.put("departmentName", d.name);
			list.add(m);
		}
		return list;
	}

	/** A company with the next free code C001, C002, ... and its default department. */
	private static Store.Company newCompany(String name) {
		Store st = Store.get();
		int n = 1;
		while (st.companyByCode(String.format("C%03d", n)) != null) {
			n++;
		}
		Store.Company c = st.addCompany(String.format("C%03d", n), name);
		st.addDepartment(c, "Default department", 0);
		return c;
	}

	static Store.User userByAccountOrMobile(String s) {
		Store st = Store.get();
		if (empty(s)) {
			return null;
		}
		Store.User u = st.userByAccount(s);
		for (Store.User x : st.users) {
			if (u == null && s.equals(x.mobileNumber) && !"D".equals(x.lastop)) {
				u = x;
			}
		}
		return u;
	}

	/** The app hides the reset form when it gets this message. */
	private static Object notFound(String account) {
		return StubServer.fail("001001", "找不到该(" + account + ")用户信息！");
	}

	/** Makes a code, "sends it by SMS" (prints it) and keeps it; gives the reply's message. */
	private static synchronized String sendCode(String to) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(to, code);
		System.out.println("SMS to " + to + ": your Kingfisher code is " + code);
		return "The code was sent to " + to + " by SMS";
	}

	/** Whether the code is the one last sent there; a right code is used up. */
	private static synchronized boolean useCode(String to, String code) {
		if (to == null || code == null || !code.equals(codes.get(to))) {
			return false;
		}
		codes.remove(to);
		return true;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
