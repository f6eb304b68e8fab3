/*
 * Server stand-in: the clients of a company (findCustomers, createCustomer, updateCustomer), the clients near a position
 * (getPoilist) and the users' visits to them, signed in and out (enrollment).
 */
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClientApi {

	/** How near a client's marked position must be for getPoilist to list it, in metres. */
	public static final double NEAR_METRES = 2000;
	/** The time of a sign-in or sign-out, as the app's lists read it. */
	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A client, with the fields of the app's ClientVo; point "yes" when its position marks it on the map. */
	public static class Client {
		public String id;
		public long companyId;
		public int ownerId;
		public String companyName;
		public String customerName;
		public String telephone;
		public String fixed_telephone;
		public String companyWebsite;
		public String email;
		public String companyAddr;
		public String point;
		public double longitude;
		public double latitude;
		public String files;
		public String serviceDepartment;
		public String salesman;
		public String createMan;
		public String createdDate;
		public String timestamp;
	}

	/** A user's visit to a client: the sign-in and, once made, the sign-out, each with its text and picture ids. */
	public static class Visit {
		public String id;
		public String customerId;
		public int userId;
		public String inDate;
		public String inAddress;
		public String inLatitude;
		public String inLongitude;
		public String inLocusType;
		public String inText;
		public String inFiles;
		public String outDate;
		public String outAddress;
		public String outLatitude;
		public String outLongitude;
		public String outLocusType;
		public String outText;
		public String outFiles;
	}

	public static final List<Client> CLIENTS = new ArrayList<>();
	public static final List<Visit> VISITS = new ArrayList<>();

	static void register(StubServer s) {
		Store.get().onReset(() -> {
			CLIENTS.clear();
			VISITS.clear();
		});
		s.route("GET", "/stom/findCustomers", ClientApi::find);
		s.route("POST", "/stom/createCustomer", ClientApi::create);
		s.route("POST", "/stom/updateCustomer", ClientApi::update);
		s.route("GET", "/stom/getPoilist", ClientApi::near);
		s.route("POST", "/stom/enrollment", ClientApi::sign);
		s.route("GET", "/stom/enrollment", ClientApi::history);
	}

	/** A client of the owner's company, marked on the map at its address. */
	public static Client addClient(Store.User owner, String companyName, String address, double lat, double lng) {
		Client c = new Client();
		c.id = String.valueOf(Store.get().newId());
		c.companyId = owner.companyId;
		c.ownerId = owner.id;
		c.companyName = companyName;
		c.companyAddr = address;
		c.point = "yes";
		c.latitude = lat;
		c.longitude = lng;
		c.salesman = owner.name;
		c.createMan = owner.name;
		c.createdDate = LocalDateTime.now().format(TIME);
		c.timestamp = String.valueOf(Store.get().stamp());
		synchronized (Store.get()) {
			CLIENTS.add(c);
		}
		return c;
	}

	/** A visit that a user made (inDate as yyyy-MM-dd HH:mm:ss; outDate null while not signed out). */
	public static Visit addVisit(Client c, Store.User u, String inDate, String inText, String inFiles, String outDate,
			String outText, String outFiles) {
		Visit v = new Visit();
		v.id = String.valueOf(Store.get().newId());
		v.customerId = c.id;
		v.userId = u.id;
		v.inDate = inDate;
		v.inText = inText;
		v.inFiles = inFiles;
		v.outDate = outDate;
		v.outText = outText;
		v.outFiles = outFiles;
		synchronized (Store.get()) {
			VISITS.add(v);
		}
		return v;
	}

	public static Client client(String id) {
		for (Client c : CLIENTS) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** GET /stom/findCustomers?timestamp=: the user's clients changed after the time stamp. */
	static Object find(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		long since = number(req.get("timestamp"));
		List<Map<String, Object>> data = new ArrayList<>();
		for (Client c : CLIENTS) {
			if (c.ownerId == me.id && Long.parseLong(c.timestamp) > since) {
				data.add(vo(c));
			}
		}
		return StubServer.ok(data);
	}

	/** POST /stom/createCustomer: a new client of the user, who is its owner. */
	static Object create(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		if (value(req, "companyName") == null) {
			return StubServer.fail("003001", "The company name is missing");
		}
		Client c = new Client();
		c.id = String.valueOf(Store.get().newId());
		c.companyId = me.companyId;
		c.ownerId = me.id;
		fill(c, req);
		CLIENTS.add(c);
		return StubServer.ok(vo(c));
	}

	/** POST /stom/updateCustomer: changes a client of the user's company; the pictures are the ones sent. */
	static Object update(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Client c = client(req.get("id"));
		if (c == null || c.companyId != me.companyId) {
			return StubServer.fail("003002", "No such client");
		}
		if (value(req, "companyName") == null) {
			return StubServer.fail("003001", "The company name is missing");
		}
		fill(c, req);
		return StubServer.ok(vo(c));
	}

	private static void fill(Client c, StubServer.Request req) {
		c.companyName = value(req, "companyName");
		c.customerName = value(req, "customerName");
		c.telephone = value(req, "telephone");
		c.fixed_telephone = value(req, "fixed_telephone");
		c.companyWebsite = value(req, "companyWebsite");
		c.email = value(req, "email");
		c.companyAddr = value(req, "companyAddr");
		c.point = value(req, "point");
		c.longitude = decimal(req.get("longitude"));
		c.latitude = decimal(req.get("latitude"));
		c.files = value(req, "files");
		c.serviceDepartment = value(req, "serviceDepartment");
		c.salesman = value(req, "salesman");
		c.createMan = value(req, "createMan");
		c.createdDate = value(req, "createdTime");
		c.timestamp = String.valueOf(Store.get().stamp());
	}

	/**
	 * GET /stom/getPoilist?longitude=&latitude=&locusType=: the clients of the user's company marked on the map within
	 * NEAR_METRES, nearest first, each with its distance and the user's visit of today there (enrollmentVO).
	 */
	static Object near(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		double lat = decimal(req.get("latitude"));
		double lng = decimal(req.get("longitude"));
		if (lat == 0 && lng == 0) {
			return StubServer.fail("003003", "No position was sent");
		}
		List<Map<String, Object>> data = new ArrayList<>();
		for (Client c : CLIENTS) {
			double d = metres(lat, lng, c.latitude, c.longitude);
			if (c.companyId == me.companyId && "yes".equals(c.point) && d <= NEAR_METRES) {
				Map<String, Object> m = vo(c);
				m.put("distance", (double) Math.round(d));
				Visit v = today(c, me);
				m.put("enrollmentVO", v == null ? null : enrollment(v));
				data.add(m);
			}
		}
		data.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
		return StubServer.ok(data);
	}

	/**
	 * POST /stom/enrollment: signs the user in at a client (a new visit) or out (ends the visit signed in today). A second
	 * sign-in while signed in is refused with 0001998, a sign-out without a sign-in with 0001999; both come as answers
	 * (result true) with the message that the app shows.
	 */
	static Object sign(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Client c = client(req.get("customerId"));
		if (c == null || c.companyId != me.companyId) {
			return StubServer.fail("003002", "No such client");
		}
		String type = req.get("enrollmentType");
		Visit open = today(c, me);
		if (open != null && open.outDate != null) {
			open = null;
		}
		String now = LocalDateTime.now().format(TIME);
		if ("ENROLLMENT_IN".equals(type)) {
			if (open != null) {
				return StubServer.envelope("true", "0001998", "You have signed in at " + c.companyName + " already", null, null);
			}
			Visit v = new Visit();
			v.id = String.valueOf(Store.get().newId());
			v.customerId = c.id;
			v.userId = me.id;
			v.inDate = now;
			v.inAddress = value(req, "address");
			v.inLatitude = value(req, "latitude");
			v.inLongitude = value(req, "longitude");
			v.inLocusType = value(req, "locusType");
			v.inText = value(req, "content");
			v.inFiles = value(req, "files");
			VISITS.add(v);
			return StubServer.ok(enrollment(v));
		}
		if ("ENROLLMENT_OUT".equals(type)) {
			if (open == null) {
				return StubServer.envelope("true", "0001999", "You have not signed in at " + c.companyName, null, null);
			}
			open.outDate = now;
			open.outAddress = value(req, "address");
			open.outLatitude = value(req, "latitude");
			open.outLongitude = value(req, "longitude");
			open.outLocusType = value(req, "locusType");
			open.outText = value(req, "content");
			open.outFiles = value(req, "files");
			return StubServer.ok(enrollment(open));
		}
		return StubServer.fail("003004", "Sign in or sign out?");
	}

	/** GET /stom/enrollment?customer_id=&date=yyyy-MM: the visits of that month at a client of the company, newest first. */
	static Object history(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Client c = client(req.get("customer_id"));
		if (c == null || c.companyId != me.companyId) {
			return StubServer.fail("003002", "No such client");
		}
		String month = req.get("date") == null ? "" : req.get("date");
		List<Visit> visits = new ArrayList<>();
		for (Visit v : VISITS) {
			if (v.customerId.equals(c.id) && v.inDate.startsWith(month)) {
				visits.add(v);
			}
		}
		visits.sort(Comparator.comparing((Visit v) -> v.inDate).reversed());
		List<Map<String, Object>> data = new ArrayList<>();
		for (Visit v : visits) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", v.id);
			m.put("enrollmentInDate", v.inDate);
			m.put("enrollmentOutDate", v.outDate);
			m.put("enrollmentInExplanation", v.inText);
			m.put("enrollmentOutExplanation", v.outText);
			m.put("picINId", v.inFiles);
			m.put("picOutId", v.outFiles);
			Store.User u = Store.get().user(v.userId);
			m.put("user", u == null ? null : Store.get().userInfo(u));
			data.add(m);
		}
		return StubServer.ok(data);
	}

	/** The user's latest visit of today at the client, or null. */
	private static Visit today(Client c, Store.User u) {
		String day = LocalDateTime.now().format(TIME).substring(0, 10);
		Visit last = null;
		for (Visit v : VISITS) {
			if (v.customerId.equals(c.id) && v.userId == u.id && v.inDate.startsWith(day)) {
				last = v;
			}
		}
		return last;
	}

	private static Map<String, Object> vo(Client c) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", c.id);
		m.put("companyName", c.companyName);
		m.put("customerName", c.customerName);
		m.put("telephone", c.telephone);
		m.put("fixed_telephone", c.fixed_telephone);
		m.put("companyWebsite", c.companyWebsite);
		m.put("email", c.email);
		m.put("companyAddr", c.companyAddr);
		m.put("point", c.point);
		m.put("longitude", c.longitude);
		m.put("latitude", c.latitude);
		m.put("files", c.files);
		m.put("timestamp", c.timestamp);
		m.put("serviceDepartment", c.serviceDepartment);
		m.put("salesman", c.salesman);
		m.put("createMan", c.createMan);
		m.put("createdDate", c.createdDate);
		return m;
	}

	/** A visit as the app's EnrollmentVO reads it. */
	private static Map<String, Object> enrollment(Visit v) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", v.id);
		m.put("date", v.inDate.substring(0, 10));
		m.put("poi", v.customerId);
		m.put("enrollmentInAddress", v.inAddress);
		m.put("enrollmentInLatitude", v.inLatitude);
		m.put("enrollmentInLongitude", v.inLongitude);
		m.put("enrollmentInLocusType", v.inLocusType);
		m.put("enrollmentInDate", v.inDate);
		m.put("enrollmentOutAddress", v.outAddress);
		m.put("enrollmentOutLatitude", v.outLatitude);
		m.put("enrollmentOutLongitude", v.outLongitude);
		m.put("enrollmentOutLocusType", v.outLocusType);
		m.put("enrollmentOutDate", v.outDate);
		return m;
	}

	/** A field as sent; the app writes a missing value as the text "null". */
	private static String value(StubServer.Request req, String name) {
		String v = req.get(name);
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	private static double decimal(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long number(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The distance between two positions on the earth, in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
