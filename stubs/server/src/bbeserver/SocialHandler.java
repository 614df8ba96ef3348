/*
 * 替身服务器的同事与消息区（stand-in server, colleagues and chat）：公司通讯录（1036）、按姓名/部门查同事（1017）、
 * 同事资料（1018）、今日/本周生日（1019/1020）、公司公告（1021）、活动链接（1034）；聊天消息（7000，给收信人排一条
 * chat 推送）、按 id 取公告（7002）；旧 .aspx 地址 company/staff.aspx（action=staff 单个同事，action=birth_week 本周生日）；
 * 活动链接的 H5 页（带 <title>，内置浏览器以它为标题）。启动时为种子里的公告和待处理的好友请求排推送。
 */
package bbeserver;

import static bbeserver.StandInServer.ok;
import static bbeserver.StandInServer.reply;
import static bbeserver.Store.n;
import static bbeserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SocialHandler implements StandInServer.Handler {

	private final Store store;

	/**
	 * Queues what the backend itself pushes: each bulletin to every user of its company, each pending friend request
	 * to its receiver. They wait until the user's device binds (3005).
	 */
	SocialHandler(Store store) {
		this.store = store;
		for (JsonObject b : store.all("bulletins")) {
			for (JsonObject u : store.where("users", "company", s(b, "company"))) {
				store.queuePush(s(u, "id"),
						push("notice", "", s(b, "title"), s(b, "title"), s(b, "content"), "111", s(b, "id")));
			}
		}
		for (JsonObject f : store.all("friendrequests")) {
			store.queuePush(s(f, "to"), push("friend", s(f, "from"), s(store.get("users", s(f, "from")), "realname"),
					"请求加你为好友", "请求加你为好友", "111", s(f, "id")));
		}
	}

	public void register(StandInServer s) {
		s.trans("1036", m -> ok(page(colleagues(staff(s(m, "enterpriseid"), s(m, "enterpriseplatformtype"), "", "")), m)));
		s.trans("1017", m -> ok(page(colleagues(staff(s(m, "enterpriseid"), s(m, "enterpriseplatformtype"),
				s(m, "username"), s(m, "departmentid"))), m)));
		s.trans("1018", this::colleague);
		s.trans("1019", m -> ok(list(colleagues(birthdays(s(m, "enterpriseid"), 1)))));
		s.trans("1020", m -> ok(list(colleagues(birthdays(s(m, "enterpriseid"), 7)))));
		s.trans("1021", this::bulletins);
		s.trans("1034", this::links);
		s.trans("7000", this::chat);
		s.trans("7002", this::notices);
		s.route("api.app.example/company/staff.aspx?action=staff",
				r -> StandInServer.Reply.json(colleagueJson(store, store.get("users", r.p("user")))));
		s.route("api.app.example/company/staff.aspx?action=birth_week",
				r -> StandInServer.Reply.json(colleagues(birthdays(r.p("company"), 7))));
		for (JsonObject l : store.all("links")) {
			String page = "<html><head><title>" + s(l, "name") + "</title></head><body><h1>" + s(l, "name")
					+ "</h1></body></html>";
			s.route(s(l, "url").replaceFirst("^https?://", "").replaceFirst(":\\d+/", "/"),
					r -> new StandInServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandInServer.UTF8)));
		}
	}

	/**
	 * The company's staff (on the sites of that sitetype when it is given), sorted by letter; name filters by real or
	 * English name, department by department id.
	 */
	List<JsonObject> staff(String company, String sitetype, String name, String department) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : store.where("users", "company", company)) {
			if ((sitetype.isEmpty() || s(store.get("sites", s(u, "site")), "sitetype").equals(sitetype))
					&& (s(u, "realname").contains(name) || s(u, "english").toLowerCase().contains(name.toLowerCase()))
					&& (department.isEmpty() || s(u, "department").equals(department))) {
				out.add(u);
			}
		}
		Collections.sort(out, (a, b) -> (s(a, "letter") + s(a, "id")).compareTo(s(b, "letter") + s(b, "id")));
		return out;
	}

	/** The company's staff whose birthday (month and day) falls in the next days days, today first. */
	List<JsonObject> birthdays(String company, int days) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < days; i++) {
			String md = new SimpleDateFormat("MM-dd").format(c.getTime());
			for (JsonObject u : store.where("users", "company", company)) {
				if (s(u, "birth").endsWith("-" + md)) {
					out.add(u);
				}
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return out;
	}

	/** The row Colleague.fromJson reads (portrait "" lets the app pick its default icon). */
	static JsonObject colleagueJson(Store store, JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("user_id", s(u, "id"));
		o.addProperty("name", s(u, "realname"));
		o.addProperty("english_name", s(u, "english"));
		o.addProperty("letter", s(u, "letter"));
		o.addProperty("sex", s(u, "sex"));
		for (String k : new String[] { "birthyear", "birthmonth", "birthday", "tel", "email" }) {
			o.addProperty(k, s(u, k));
		}
		o.addProperty("mobile", s(u, "phone"));
		o.addProperty("department_id", s(u, "department"));
		o.addProperty("department_name", s(store.get("departments", s(u, "department")), "name"));
		o.addProperty("position_id", s(u, "position"));
		o.addProperty("position_name", s(store.get("positions", s(u, "position")), "name"));
		o.addProperty("station_name", s(u, "station"));
		o.addProperty("portrait", s(u, "head"));
		o.addProperty("portrait_small", s(u, "head"));
		return o;
	}

	private JsonArray colleagues(List<JsonObject> users) {
		JsonArray a = new JsonArray();
		for (JsonObject u : users) {
			a.add(colleagueJson(store, u));
		}
		return a;
	}

	/** {result "1"|"0", pagenum, list: page currentpage of num rows (num 0: all)}. */
	static JsonObject page(JsonArray all, JsonObject m) {
		int num = n(m, "num"), cur = Math.max(1, n(m, "currentpage"));
		if (num <= 0) {
			num = Math.max(1, all.size());
		}
		JsonArray a = new JsonArray();
		for (int i = (cur - 1) * num; i < Math.min(all.size(), cur * num); i++) {
			a.add(all.get(i));
		}
		JsonObject r = list(a);
		r.addProperty("pagenum", String.valueOf((all.size() + num - 1) / num));
		return r;
	}

	/** {result "1"|"0" (empty), list}. */
	static JsonObject list(JsonArray a) {
		JsonObject r = new JsonObject();
		r.addProperty("result", a.size() > 0 ? "1" : "0");
		r.add("list", a);
		return r;
	}

	/** 1018 {userid}: one colleague; 3001 for an unknown user. */
	JsonObject colleague(JsonObject m) {
		JsonObject u = store.get("users", s(m, "userid"));
		return u == null ? reply("3001", "用户不存在") : ok(colleagueJson(store, u));
	}

	/** A bulletin as the home page and the notice screens read it. */
	private static JsonObject bulletin(JsonObject b) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(b, "id"));
		o.addProperty("title", s(b, "title"));
		o.addProperty("cout", s(b, "content"));
		o.addProperty("date", s(b, "date"));
		return o;
	}

	/**
	 * 1021 {enterpriseid, enterpriseplatformtype, num, currentpage}: the company's bulletins, pages newest first; each
	 * page oldest first, since the home page shows the last one as the newest.
	 */
	JsonObject bulletins(JsonObject m) {
		List<JsonObject> rows = new ArrayList<JsonObject>(store.where("bulletins", "company", s(m, "enterpriseid")));
		Collections.sort(rows, (a, b) -> s(b, "date").compareTo(s(a, "date")));
		JsonArray a = new JsonArray();
		for (JsonObject b : rows) {
			a.add(bulletin(b));
		}
		JsonObject r = page(a, m);
		JsonArray newestLast = new JsonArray();
		for (int i = r.getAsJsonArray("list").size() - 1; i >= 0; i--) {
			newestLast.add(r.getAsJsonArray("list").get(i));
		}
		r.add("list", newestLast);
		return ok(r);
	}

	/** 7002 {notice_id: "id_id..."}: those bulletins (unknown ids left out), result "1". */
	JsonObject notices(JsonObject m) {
		JsonArray a = new JsonArray();
		for (String id : s(m, "notice_id").split("_")) {
			JsonObject b = store.get("bulletins", id);
			if (b != null) {
				a.add(bulletin(b));
			}
		}
		JsonObject r = list(a);
		r.addProperty("result", "1");
		return ok(r);
	}

	/** 1034 {enterpriseid, enterpriseplatformtype}: the company's links {name, code, url}. */
	JsonObject links(JsonObject m) {
		JsonArray a = new JsonArray();
		for (JsonObject l : store.where("links", "company", s(m, "enterpriseid"))) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "name", "code", "url" }) {
				o.addProperty(k, s(l, k));
			}
			a.add(o);
		}
		return ok(list(a));
	}

	/**
	 * 7000 {userid, receive_userid, title, send_content, content, message_type 111|112|113}: keeps the message and
	 * queues a chat push for the receiver. result "1", "0" for an unknown sender or receiver.
	 */
	JsonObject chat(JsonObject m) {
		JsonObject r = new JsonObject();
		String from = s(m, "userid"), to = s(m, "receive_userid");
		if (store.get("users", from) == null || store.get("users", to) == null) {
			r.addProperty("result", "0");
			return ok(r);
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("from", from);
		msg.addProperty("to", to);
		for (String k : new String[] { "title", "send_content", "content", "message_type" }) {
			msg.addProperty(k, s(m, k));
		}
		msg.addProperty("date", Store.now());
		store.add("messages", msg);
		// 聊天推送不带 id：接收方把 id 记在 IMMessage.type（语音的播放标记）里
		store.queuePush(to, push("chat", from, s(m, "title"), s(m, "send_content"), s(m, "content"),
				s(m, "message_type").isEmpty() ? "111" : s(m, "message_type"), null));
		r.addProperty("result", "1");
		return ok(r);
	}

	/**
	 * The message_string MyPushMessageReceiver parses: {type, userid (the sender), title, send_content, content,
	 * message_type, id (left out when null)}.
	 */
	static String push(String type, String from, String title, String sendContent, String content, String messageType,
			String id) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("userid", from);
		o.addProperty("title", title);
		o.addProperty("send_content", sendContent);
		o.addProperty("content", content);
		o.addProperty("message_type", messageType);
		if (id != null) {
			o.addProperty("id", Long.parseLong(id));
		}
		return Store.GSON.toJson(o);
	}
}
