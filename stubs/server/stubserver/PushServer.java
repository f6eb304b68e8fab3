/*
 * Server stand-in: the push connection that the app's service/thread/SocketLongConnectThread keeps open. Started by
 * StubServer.start() beside the HTTP server, on the address that "api.example" resolves to and on PORT.
 *
 * Frames, both ways: a single-quoted JSON object {'body','len','bid','id','to','date','type','fm'} followed by "eof";
 * body is base64 (UTF-8, no line breaks). What it does with the app's frames:
 *   OAUTH (fm = user id)      the connection is that user's from now on; the frames kept for the user are sent at once.
 *   KEEP_ALIVE                answered with MSGOK of its bid.
 *   MSGOK (bid)               the user's app has the frame with that bid: it is no longer sent again.
 *   TEXT, AUDIO, IMAGE        acknowledged with MSGOK of its bid, then its body goes, with a fresh bid, to the user it is
 *                             for: "to" is O_<id>_<id> (the other of the two), a user id, or a group id M_... (every member
 *                             of GROUPS but the sender). A frame whose bid came before is only acknowledged.
 *   anything else             kept in RECEIVED and acknowledged when it has a bid.
 * A frame for a user is kept until the user's MSGOK: sent at once if the user is connected, again every RESEND_MS while
 * unacknowledged, and on the user's next OAUTH.
 *
 * API (for the other *Api classes and for tests):
 *   deliver(userId, type, body)              sends a frame of that type whose body is base64 of the text given (the
 *                                            JSON that the app's dispatcher for the type reads, or the title for
 *                                            WORKLOGMESSAGE* and APPLYMESSAGE); gives the frame's bid.
 *   deliverToCompany(companyId, type, body)  the same, to every user of the company who is not removed.
 *   GROUPS                                   chat groups: group id -> member user ids (the groups Api keeps it).
 *   RECEIVED                                 the frames that apps sent (OAUTH, KEEP_ALIVE and MSGOK aside), oldest first.
 *   waiting(userId)                          how many frames wait for the user's MSGOK.
 *   online(userId), disconnect(userId)       whether the user's app is connected; drops its connection, as a lost
 *                                            network does (the app connects again 10 s later).
 *   ACK_DELAY_MS                             how late the MSGOK of an app's frame comes (0: at once), as over a network.
 * Store.reset() empties all of it and drops every connection.
 */
package stubserver;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

	/** The port of SocketLongConnectThread.PORT. */
	public static final int PORT = 9090;

	/** A frame that its user has not acknowledged within this many milliseconds is sent again. */
	public static volatile long RESEND_MS = 10000;

	/**
	 * How long the MSGOK of an app's frame takes to reach the app, as over a phone network (0: at once). Store.reset() sets it
	 * back to 0.
	 */
	public static volatile long ACK_DELAY_MS = 0;

	/** Chat groups: group id ("M_...") to the ids of its members. */
	public static final Map<String, List<Long>> GROUPS = new ConcurrentHashMap<>();

	/** The frames that the apps sent, oldest first (OAUTH, KEEP_ALIVE and MSGOK left out). */
	public static final List<Frame> RECEIVED = Collections.synchronizedList(new ArrayList<>());

	/** One frame that an app sent; body is decoded. */
	public static class Frame {
		public String type;
		public String bid;
		public String fm;
		public String to;
		public String body;

		@Override
		public String toString() {
			return type + " " + bid + " from " + fm + " to " + to + ": " + body;
		}
	}

	private static class Pending {
		final String bid;
		final String text;
		long sentAt;

		Pending(String bid, String text) {
			this.bid = bid;
			this.text = text;
		}
	}

	private static ServerSocket server;
	private static final Map<Long, Conn> connections = new ConcurrentHashMap<>();
	/** Frames waiting for their MSGOK, by user, in the order they were given. */
	private static final Map<Long, Map<String, Pending>> pending = new HashMap<>();
	/** bids of the chat frames already passed on. */
	private static final Set<String> relayed = new HashSet<>();

	static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName("api.example"), PORT), 50);
		server = ss;
		Store.get().onReset(PushServer::reset);
		daemon("push-accept", () -> {
			while (true) {
				try {
					new Conn(server.accept()).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		daemon("push-resend", () -> {
			while (true) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				resendDue();
			}
		});
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/** Sends the user a frame of the type whose body is base64 of the text; gives its bid. */
	public static String deliver(long userId, String type, String body) {
		return send(userId, type, b64(body), "0", "0");
	}

	/** Sends the frame to every user of the company who is not removed. */
	public static void deliverToCompany(long companyId, String type, String body) {
		for (Store.User u : Store.get().users(companyId)) {
			if (!"D".equals(u.lastop)) {
				deliver(u.id, type, body);
			}
		}
	}

	public static synchronized int waiting(long userId) {
		Map<String, Pending> mine = pending.get(userId);
		return mine == null ? 0 : mine.size();
	}

	public static boolean online(long userId) {
		return connections.containsKey(userId);
	}

	/** Drops the user's connection. */
	public static void disconnect(long userId) {
		Conn c = connections.remove(userId);
		if (c != null) {
			c.close();
		}
	}

	private static synchronized void reset() {
		pending.clear();
		relayed.clear();
		RECEIVED.clear();
		GROUPS.clear();
		ACK_DELAY_MS = 0;
		for (Long id : new ArrayList<>(connections.keySet())) {
			disconnect(id);
		}
	}

	private static String send(long userId, String type, String b64Body, String fm, String to) {
		String bid = UUID.randomUUID().toString();
		String text = frame(b64Body, bid, to, type, fm);
		Pending p = new Pending(bid, text);
		synchronized (PushServer.class) {
			pending.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(bid, p);
		}
		Conn c = connections.get(userId);
		if (c != null) {
			p.sentAt = System.currentTimeMillis();
			c.write(text);
		}
		return bid;
	}

	private static void resendDue() {
		long now = System.currentTimeMillis();
		List<Object[]> due = new ArrayList<>();
		synchronized (PushServer.class) {
			for (Map.Entry<Long, Map<String, Pending>> e : pending.entrySet()) {
				Conn c = connections.get(e.getKey());
				for (Pending p : e.getValue().values()) {
					if (c != null && now - p.sentAt >= RESEND_MS) {
						p.sentAt = now;
						due.add(new Object[] { c, p.text });
					}
				}
			}
		}
		for (Object[] d : due) {
			((Conn) d[0]).write((String) d[1]);
		}
	}

	private static String frame(String b64Body, String bid, String to, String type, String fm) {
		return "{'body':'" + b64Body + "','len':'" + b64Body.length() + "','bid':'" + bid + "','id':'0','to':'" + to
				+ "','date':'" + System.currentTimeMillis() + "','type':'" + type + "','fm':'" + fm + "'}eof";
	}

	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The users a chat frame is for. */
	private static List<Long> targets(long sender, String to) {
		List<Long> out = new ArrayList<>();
		if (to == null) {
			return out;
		}
		if (to.startsWith("M_")) {
			for (Long m : GROUPS.getOrDefault(to, Collections.emptyList())) {
				if (m != sender) {
					out.add(m);
				}
			}
		} else if (to.startsWith("O_")) {
			for (String part : to.substring(2).split("_")) {
				long id = ContactApi.parseLong(part);
				if (id != sender && id != 0) {
					out.add(id);
				}
			}
		} else if (ContactApi.parseLong(to) != 0) {
			out.add(ContactApi.parseLong(to));
		}
		return out;
	}

	/** One app's connection. */
	private static class Conn extends Thread {
		private final Socket socket;
		private final OutputStream out;
		private long userId;

		Conn(Socket socket) throws IOException {
			super("push-conn");
			setDaemon(true);
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
					String s = buf.toString("UTF-8");
					int end;
					int from = 0;
					while ((end = s.indexOf("}eof", from)) >= 0) {
						handle(s.substring(from, end + 1));
						from = end + 4;
					}
					buf.reset();
					buf.write(s.substring(from).getBytes(StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				// the app went away
			} finally {
				close();
				if (userId != 0) {
					connections.remove(userId, this);
				}
			}
		}

		private void handle(String text) {
			Map<String, String> f = parse(text.substring(Math.max(0, text.indexOf('{'))));
			if (f == null) {
				return;
			}
			String type = f.getOrDefault("type", "");
			String bid = f.get("bid");
			if ("OAUTH".equals(type)) {
				long id = ContactApi.parseLong(f.get("fm"));
				if (Store.get().user(id) == null) {
					close();
					return;
				}
				userId = id;
				Conn old = connections.put(id, this);
				if (old != null && old != this) {
					old.close();
				}
				List<Pending> kept;
				synchronized (PushServer.class) {
					kept = new ArrayList<>(pending.getOrDefault(id, Collections.emptyMap()).values());
				}
				for (Pending p : kept) {
					p.sentAt = System.currentTimeMillis();
					write(p.text);
				}
				return;
			}
			if (userId == 0) {
				return;
			}
			if ("MSGOK".equals(type)) {
				synchronized (PushServer.class) {
					Map<String, Pending> mine = pending.get(userId);
					if (mine != null && bid != null) {
						mine.remove(bid);
					}
				}
				return;
			}
			boolean hasBid = bid != null && bid.length() > 0;
			if (hasBid) {
				String ok = "{'body':'','len':'0','bid':'" + bid + "','id':'0','to':'0','date':'0','type':'MSGOK','fm':'0'}eof";
				long delay = ACK_DELAY_MS;
				if (delay > 0) {
					daemon("push-ack", () -> {
						try {
							Thread.sleep(delay);
						} catch (InterruptedException e) {
							return;
						}
						write(ok);
					});
				} else {
					write(ok);
				}
			}
			if ("KEEP_ALIVE".equals(type)) {
				return;
			}
			Frame fr = new Frame();
			fr.type = type;
			fr.bid = bid;
			fr.fm = f.get("fm");
			fr.to = f.get("to");
			String body = f.getOrDefault("body", "");
			try {
				fr.body = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				fr.body = body;
			}
			RECEIVED.add(fr);
			boolean chat = "TEXT".equals(type) || "AUDIO".equals(type) || "IMAGE".equals(type);
			boolean first;
			synchronized (PushServer.class) {
				first = !hasBid || relayed.add(bid);
			}
			if (chat && first) {
				for (long to : targets(userId, fr.to)) {
					send(to, type, body, String.valueOf(userId), fr.to);
				}
			}
		}

		private Map<String, String> parse(String text) {
			try {
				JsonReader r = new JsonReader(new StringReader(text));
				r.setLenient(true);
				Map<String, String> m = new HashMap<>();
				r.beginObject();
				while (r.hasNext()) {
					m.put(r.nextName(), r.nextString());
				}
				return m;
			} catch (Exception e) {
				return null;
			}
		}

		void write(String text) {
			synchronized (out) {
				try {
					out.write(text.getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}
}
