/*
 * 替身服务器的数据（stand-in server state）：启动时从种子 /bbeserver/seed.json 读入内存，之后的每次改动
 * （购物车、订单、积分、动态、回复、点赞、消息、祝福……）都只留在这里。另存上传的文件与推送队列。
 * 每张表是一组 JsonObject 记录，键为 "id"；handler 在服务器持有本对象的锁时运行。
 */
package bbeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** The app's own host: image and file URLs handed out point here. */
	public static final String BASE = "http://app.example:8090";
	/** "@+3" = today + 3 days, "1992@+0" = today's month and day in 1992; any text after it stays (" 09:00:00"). */
	private static final Pattern RELATIVE = Pattern.compile("^(\\d{4})?@([+-]\\d+)(.*)$");

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> channels = new HashMap<String, String>();
	private final Map<String, List<String>> queues = new HashMap<String, List<String>>();

	private Store() {
	}

	/** A fresh copy of the seed. */
	static Store load() throws IOException {
		Store st = new Store();
		InputStream in = Store.class.getResourceAsStream("/bbeserver/seed.json");
		if (in == null) {
			throw new IOException("seed /bbeserver/seed.json not on the class path");
		}
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandInServer.UTF8)).getAsJsonObject();
		in.close();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement row : e.getValue().getAsJsonArray()) {
				rows.add((JsonObject) dates(row));
			}
			st.tables.put(e.getKey(), rows);
		}
		for (JsonObject u : st.all("users")) {
			String[] b = s(u, "birth").split("-");
			u.addProperty("birthyear", b[0]);
			u.addProperty("birthmonth", String.valueOf(Integer.parseInt(b[1])));
			u.addProperty("birthday", String.valueOf(Integer.parseInt(b[2])));
		}
		return st;
	}

	private static JsonElement dates(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
				f.setValue(dates(f.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, dates(a.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = RELATIVE.matcher(e.getAsString());
			if (m.matches()) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2).replace("+", "")));
				String d = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
				return new JsonPrimitive((m.group(1) != null ? m.group(1) + d.substring(4) : d) + m.group(3));
			}
		}
		return e;
	}

	/** The live rows of a table (an empty new table when unknown). */
	public synchronized List<JsonObject> all(String table) {
		List<JsonObject> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** The row whose "id" is id, or null. */
	public synchronized JsonObject get(String table, String id) {
		for (JsonObject o : all(table)) {
			if (s(o, "id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** Rows whose field key has the value (as a string; for an array field: contains it). */
	public synchronized List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : all(table)) {
			JsonElement f = o.get(key);
			if (f != null && f.isJsonArray() ? f.getAsJsonArray().contains(new JsonPrimitive(value)) : s(o, key).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	/** Appends the row, giving it the next id when it has none; returns it. */
	public synchronized JsonObject add(String table, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", nextId(table));
		}
		all(table).add(row);
		return row;
	}

	public synchronized boolean remove(String table, String id) {
		return all(table).remove(get(table, id));
	}

	/** One more than the largest numeric id in the table (1 for an empty table). */
	public synchronized String nextId(String table) {
		long max = 0;
		for (JsonObject o : all(table)) {
			try {
				max = Math.max(max, Long.parseLong(s(o, "id")));
			} catch (NumberFormatException e) {
				// ids that are not numbers do not count
			}
		}
		return String.valueOf(max + 1);
	}

	/** Keeps an uploaded file; returns its name ("<n>.<ext>"), served at {@link #fileUrl}. */
	public synchronized String putFile(String ext, byte[] data) {
		String name = (files.size() + 1) + "." + (ext.isEmpty() ? "bin" : ext.toLowerCase());
		files.put("/files/" + name, data);
		return name;
	}

	public static String fileUrl(String name) {
		return BASE + "/files/" + name;
	}

	synchronized byte[] file(String path) {
		return files.get(path);
	}

	/** 3005: the push channel of a user; empty ids unbind. Messages queued while unbound move to the channel. */
	public synchronized void bindPush(String userId, String channelId) {
		channels.remove(userId);
		if (!channelId.isEmpty()) {
			channels.put(userId, channelId);
			List<String> waiting = queues.remove("user:" + userId);
			if (waiting != null) {
				queue(channelId).addAll(waiting);
			}
		}
	}

	/** A push message (the JSON string the push service hands the app) for the channel the user bound with 3005. */
	public synchronized void queuePush(String appUserId, String messageJson) {
		String ch = channels.get(appUserId);
		queue(ch != null ? ch : "user:" + appUserId).add(messageJson);
	}

	/** The channel's queued messages, cleared. */
	public synchronized List<String> pull(String channelId) {
		List<String> q = queues.remove(channelId);
		return q != null ? q : new ArrayList<String>();
	}

	private List<String> queue(String key) {
		List<String> q = queues.get(key);
		if (q == null) {
			q = new ArrayList<String>();
			queues.put(key, q);
		}
		return q;
	}

	/** The field as a string, "" when absent or null. */
	public static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The field as an int, 0 when absent or not a number. */
	public static int n(JsonObject o, String key) {
		try {
			return (int) Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" now. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
