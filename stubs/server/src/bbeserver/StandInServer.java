/*
 * 后台替身服务器（stand-in server）：代替应用的后台，供测试与启动命令在 127.0.0.1 上运行。
 * 应用经 JVM 代理设置（http.proxyHost/http.proxyPort）访问它，它按请求的绝对 URI（主机 + 路径）分发：
 * POST .../Interface_request（表单 platform、message={"transType","transMessage"}）按 transType 交给各区域的
 * Handler，回复 {"responseCode","responseMessage"}；Upload_* 上传；图片地址回一张生成的占位 PNG；
 * push.standin/pull 交出推送队列。数据取自种子 /bbeserver/seed.json，所有改动只留在内存（Store）。
 */
package bbeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {

	static final Charset UTF8 = Charset.forName("UTF-8");

	/** One transaction of Interface_request: gets transMessage (an empty object when it is not an object), returns the whole reply. */
	public interface Trans {
		JsonObject handle(JsonObject m) throws Exception;
	}

	/** Any other address. */
	public interface Route {
		Reply serve(Req r) throws Exception;
	}

	/** An area registers its transTypes and routes here; add new areas to {@link #handlers}. */
	public interface Handler {
		void register(StandInServer s);
	}

	static Handler[] handlers(Store store) {
		return new Handler[] { new StartHandler(store), new WishHandler(store), new ShakeHandler(store), new SettingsHandler(store),
				new SocialHandler(store), new NewsHandler(store),
				new MallHandler(store), new CartHandler(store) };
	}

	public final Store store;
	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Trans> trans = new HashMap<String, Trans>();
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	static boolean verbose;

	private StandInServer(int port) throws IOException {
		store = Store.load();
		route("/Interface_request", new Route() {
			public Reply serve(Req r) throws Exception {
				return Reply.json(request(r));
			}
		});
		route("push.standin/pull", new Route() {
			public Reply serve(Req r) {
				return Reply.json(store.pull(r.p("channel_id")));
			}
		});
		for (Handler h : handlers(store)) {
			h.register(this);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "bbe-stand-in");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				exchange(ex);
			}
		});
	}

	/** Binds 127.0.0.1:port with a fresh copy of the seed. */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("http.proxyPort", "18765"));
		verbose = true;
		start(port);
		System.out.println("bbe stand-in server on 127.0.0.1:" + port);
		Thread.sleep(Long.MAX_VALUE);
	}

	public void trans(String transType, Trans t) {
		trans.put(transType, t);
	}

	/**
	 * key "host/path" matches that host (port left out) and path; key "/path" matches any host whose path ends
	 * with it; "/path?name=value" also needs that parameter. The first registered match wins.
	 */
	public void route(String key, Route r) {
		routes.put(key, r);
	}

	public static JsonObject ok(Object responseMessage) {
		return reply("0000", responseMessage);
	}

	public static JsonObject reply(String code, Object responseMessage) {
		JsonObject o = new JsonObject();
		o.addProperty("responseCode", code);
		o.add("responseMessage", responseMessage instanceof JsonElement ? (JsonElement) responseMessage
				: Store.GSON.toJsonTree(responseMessage));
		return o;
	}

	private JsonObject request(Req r) throws Exception {
		JsonObject msg;
		try {
			msg = JsonParser.parseString(r.p("message")).getAsJsonObject();
		} catch (RuntimeException e) {
			return reply("9999", "bad message");
		}
		String type = Store.s(msg, "transType");
		Trans t = trans.get(type);
		if (t == null) {
			return reply("9999", "unknown transType " + type);
		}
		JsonElement m = msg.get("transMessage");
		return t.handle(m != null && m.isJsonObject() ? m.getAsJsonObject() : new JsonObject());
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply out;
		try {
			Req r = new Req(ex);
			Route route = find(r);
			synchronized (store) {
				out = route != null ? route.serve(r) : fallback(r);
			}
			if (verbose && !(r.host.equals("push.standin") && out.body.length == 2)) {
				System.out.println(r.method + " " + r.host + r.path + " " + r.params + " -> "
						+ (out.type.startsWith("application/json") ? new String(out.body, UTF8) : out.status + " " + out.type));
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF8));
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(out.body);
		os.close();
	}

	private Route find(Req r) {
		for (Map.Entry<String, Route> e : routes.entrySet()) {
			String key = e.getKey();
			int q = key.indexOf('?');
			String path = q < 0 ? key : key.substring(0, q);
			boolean hit = key.startsWith("/") ? r.path.endsWith(path) : (r.host + r.path).equals(path);
			if (hit && q >= 0) {
				String[] nv = key.substring(q + 1).split("=", 2);
				hit = nv[1].equals(r.params.get(nv[0]));
			}
			if (hit) {
				return e.getValue();
			}
		}
		return null;
	}

	/** Uploaded files, then any image address as a placeholder; else 404. */
	private Reply fallback(Req r) {
		byte[] f = store.file(r.path);
		String lower = r.path.toLowerCase();
		if (f != null) {
			return new Reply(200, lower.endsWith(".png") ? "image/png" : "application/octet-stream", f);
		}
		if (lower.matches(".*\\.(png|jpg|jpeg|gif)") || lower.contains("/images/")) {
			return new Reply(200, "image/png", png(r.path.hashCode()));
		}
		return new Reply(404, "text/plain", ("not found: " + r.host + r.path).getBytes(UTF8));
	}

	private static final int[] PALETTE = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F };

	/** A 48x48 PNG of one solid colour picked by the seed (the address's hash), so that pictures tell apart. */
	static byte[] png(int seed) {
		int w = 48;
		int rgb = PALETTE[(seed & 0x7fffffff) % PALETTE.length];
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0, i = 0; y < w; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, 0, 8);
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(UTF8);
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n }, 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, n);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c }, 0, 4);
	}

	/** What a route returns. */
	public static final class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object o) {
			return new Reply(200, "application/json; charset=utf-8", Store.GSON.toJson(o).getBytes(UTF8));
		}
	}

	/** A request: host without port, path, query and form fields in params, multipart file parts in files. */
	public static final class Req {
		public final String method, host, path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> fileNames = new HashMap<String, String>();

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			String h = ex.getRequestURI().getHost();
			if (h == null) {
				h = ex.getRequestHeaders().getFirst("Host");
				h = h == null ? "" : h.replaceFirst(":\\d+$", "");
			}
			host = h;
			path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (body.length > 0) {
				form(new String(body, UTF8));
			}
		}

		/** The field, or "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		private void form(String s) throws IOException {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				String[] nv = pair.split("=", 2);
				params.put(URLDecoder.decode(nv[0], "UTF-8"), nv.length > 1 ? URLDecoder.decode(nv[1], "UTF-8") : "");
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(UTF8);
			List<Integer> at = new ArrayList<Integer>();
			for (int i = indexOf(body, sep, 0); i >= 0; i = indexOf(body, sep, i + sep.length)) {
				at.add(i);
			}
			for (int k = 0; k + 1 < at.size(); k++) {
				int start = at.get(k) + sep.length + 2, end = at.get(k + 1) - 2;
				int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
				if (hdrEnd < 0 || hdrEnd > end) {
					continue;
				}
				String head = new String(body, start, hdrEnd - start, UTF8);
				String name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				byte[] data = java.util.Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, end));
				if (head.contains("filename=")) {
					files.put(name, data);
					fileNames.put(name, head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
				} else {
					params.put(name, new String(data, UTF8));
				}
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
