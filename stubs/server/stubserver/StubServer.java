/*
 * Stand-in for the company's server, which can't be had here: a plain Java program on the JDK's HTTP server that keeps its data in
 * memory (Store), listens on 127.0.0.1:80 for all of the app's host names (api.example, files.example, fileserver.example,
 * images.example; the JVM resolves them through stubs/hosts) and answers each endpoint that the app calls in the envelope that the
 * app's ResultInfoVo and BaseCallBackListener read: {"result","resultCode","message","data","lasttimestamp"}, resultCode "0" on
 * success. The endpoints live in the *Api classes beside this one, each registering its routes.
 * Run: java stubserver.StubServer [seed.json]  (tests call start() and fill the Store themselves).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	public static final int HTTP_PORT = 80;
	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** A handler of one route; it answers the request's reply text. */
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	private static StubServer running;
	private final Map<String, Handler> routes = new HashMap<>();
	private HttpServer http;

	/** Starts the stand-in once per JVM and gives it; later calls give the running one. */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			StubServer s = new StubServer();
			s.listen();
			PushServer.start();
			running = s;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			Store.get().loadSeed(args[0]);
		}
		start();
		System.out.println("stub server listening on " + InetAddress.getByName("api.example") + ":" + HTTP_PORT);
	}

	private StubServer() {
		AccountApi.register(this);
		ContactApi.register(this);
		AttendanceApi.register(this);
		FileApi.register(this);
		LocusApi.register(this);
		SettingApi.register(this);
		AccountJobsApi.register(this);
		ApplyApi.register(this);
		WorkLogApi.register(this);
		ClientApi.register(this);
		ClockApi.register(this);
		NoticeApi.register(this);
		KnowledgeApi.register(this);
		GroupApi.register(this);
	}

	/** Adds a route, such as route("GET", "/stom/login", handler). */
	public void route(String method, String path, Handler h) {
		routes.put(method + " " + path, h);
	}

	private void listen() throws IOException {
		// The address that the app's host names resolve to (stubs/hosts): 127.0.0.1.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), HTTP_PORT), 50);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
	}

	/** When the stand-in last answered a request, and how many it is answering now. */
	public static volatile long lastAnswer;
	public static final java.util.concurrent.atomic.AtomicInteger BUSY = new java.util.concurrent.atomic.AtomicInteger();

	private void serve(HttpExchange ex) throws IOException {
		BUSY.incrementAndGet();
		try {
			answer(ex);
		} finally {
			lastAnswer = System.currentTimeMillis();
			BUSY.decrementAndGet();
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			Request req = new Request(ex);
			Store.get().log(req);
			Handler h = routes.get(req.method + " " + req.path);
			for (Map.Entry<String, Handler> e : routes.entrySet()) {
				String k = e.getKey();
				if (h == null && k.endsWith("*") && (req.method + " " + req.path).startsWith(k.substring(0, k.length() - 1))) {
					h = e.getValue();
				}
			}
			if (h == null) {
				status = 404;
				out = ("no route " + req.method + " " + req.path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object r;
				synchronized (Store.get()) {
					r = h.handle(req);
				}
				if (r instanceof byte[]) {
					out = (byte[]) r;
					type = "application/octet-stream";
				} else if (r instanceof Refusal) {
					status = ((Refusal) r).status;
					out = ((Refusal) r).message.getBytes(StandardCharsets.UTF_8);
				} else if (r == null) {
					status = 404;
					out = new byte[0];
				} else {
					out = r.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The success envelope with its data (a value that Gson writes as JSON, or a JSON text given as Json). */
	public static String ok(Object data) {
		return envelope("true", "0", "", data, null);
	}

	public static String ok(Object data, Object lasttimestamp) {
		return envelope("true", "0", "", data, lasttimestamp);
	}

	/** The failure envelope with the code and the message that the app shows. */
	public static String fail(String code, String message) {
		return envelope("false", code, message, null, null);
	}

	/** A refusal answered with an HTTP error status and its message as the body, for a caller that reads no envelope. */
	public static class Refusal {
		final int status;
		final String message;

		public Refusal(int status, String message) {
			this.status = status;
			this.message = message;
		}
	}

	public static String envelope(String result, String code, String message, Object data, Object lasttimestamp) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("resultCode", code);
		m.put("message", message);
		m.put("data", data);
		if (lasttimestamp != null) {
			m.put("lasttimestamp", lasttimestamp);
		}
		return GSON.toJson(m);
	}

	/** One request: method, path, host, the query and form fields together, the token's user and uploaded files. */
	public static class Request {
		public final String method;
		public final String path;
		public final String host;
		public final String token;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public final Map<String, String> fileNames = new HashMap<>();
		public String body = "";

		Request(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":.*", "");
			token = ex.getRequestHeaders().getFirst("Token");
			parseForm(ex.getRequestURI().getRawQuery());
			byte[] raw = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				parseMultipart(raw, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
			} else {
				body = new String(raw, StandardCharsets.UTF_8);
				parseForm(body);
			}
		}

		public String get(String name) {
			return params.get(name);
		}

		/** The user whom the Token header names, or null. */
		public Store.User user() {
			return Store.get().userByToken(token);
		}

		private void parseForm(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
				}
			}
		}

		/** The app's Volley posts send their fields unencoded, the other stack URL-encodes them: both are read. */
		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		private void parseMultipart(byte[] raw, String boundary) {
			String text = new String(raw, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = part.substring(0, headEnd);
				String content = part.substring(headEnd + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				String name = attr(head, "name");
				String fileName = attr(head, "filename");
				if (name == null) {
					continue;
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (fileName != null) {
					files.put(name, bytes);
					fileNames.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				} else {
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String attr(String head, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	/** Reads a list of JSON objects from a field (as the app sends jsonstr). */
	public static List<Map<String, Object>> jsonList(String json) {
		return GSON.fromJson(json, new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {
		}.getType());
	}
}
