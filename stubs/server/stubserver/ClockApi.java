/*
 * Server stand-in: the server's clock and the company's work hours, which the app's clock and attendance follow.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClockApi {

	/** How far the server's clock runs ahead of this machine's, in milliseconds (0 after Store.reset). */
	public static volatile long offsetMillis;

	static void register(StubServer s) {
		Store.get().onReset(() -> offsetMillis = 0);
		s.route("GET", "/stom/serviceDate", ClockApi::serviceDate);
	}

	/** The server's time now. */
	public static long now() {
		return System.currentTimeMillis() + offsetMillis;
	}

	/** GET /stom/serviceDate: the server's time (yyyy-MM-dd HH:mm:ss) and the work hours of the user's company. */
	static Object serviceDate(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		Store.Company c = Store.get().company(me.companyId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("serviceDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now())));
		m.put("startWorkTime", c.startWorkTime);
		m.put("offWorkTime", c.offWorkTime);
		return StubServer.ok(m);
	}
}
