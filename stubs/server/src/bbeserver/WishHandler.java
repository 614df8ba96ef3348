/*
 * 替身服务器的祝福与活动区（stand-in server, wishes and events）：礼品分类（3001）、礼品（3002）、送礼（3003，
 * 给每个收礼人排一条 gift 推送）、收到/送出的祝福（3004）、生日推送（3006）；活动列表（4001）、发起（4002）、
 * 报名（4003）、修改/开关（4004）、报名名单（4005）。
 */
package bbeserver;

import static bbeserver.StandInServer.ok;
import static bbeserver.Store.n;
import static bbeserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class WishHandler implements StandInServer.Handler {

	private final Store store;

	WishHandler(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.trans("3001", m -> ok(list(categories())));
		s.trans("3002", this::gifts);
		s.trans("3003", this::sendGift);
		s.trans("3004", this::wishes);
		s.trans("3006", this::birthdayPush);
		s.trans("4001", this::events);
		s.trans("4002", m -> ok(result(saveEvent(m, new JsonObject(), true))));
		s.trans("4003", this::join);
		s.trans("4004", m -> ok(result(saveEvent(m, store.get("events", s(m, "activityid")), false))));
		s.trans("4005", this::members);
	}

	/** 3001 (transMessage ""): {list[{id, name}]}. */
	private JsonArray categories() {
		JsonArray a = new JsonArray();
		for (JsonObject c : store.all("giftcategories")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(c, "id"));
			o.addProperty("name", s(c, "name"));
			a.add(o);
		}
		return a;
	}

	/** 3002 {num, currentpage}: every gift, most sent first (then the seed's hot ones): {result, list[{id, name, points, picture, wishes, classid}], pagenum}. */
	JsonObject gifts(JsonObject m) {
		List<JsonObject> rows = new ArrayList<JsonObject>(store.all("gifts"));
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int d = heat(b) - heat(a);
				return d != 0 ? d : n(a, "id") - n(b, "id");
			}
		});
		JsonObject r = new JsonObject();
		JsonArray list = new JsonArray();
		for (JsonObject g : page(rows, m, r)) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "id", "name", "points", "picture", "wishes", "classid" }) {
				o.addProperty(k, s(g, k));
			}
			list.add(o);
		}
		r.addProperty("result", list.size() > 0 ? "1" : "0");
		r.add("list", list);
		return ok(r);
	}

	private int heat(JsonObject gift) {
		return store.where("giftsends", "gift", s(gift, "id")).size() * 2 + ("1".equals(s(gift, "hot")) ? 1 : 0);
	}

	/**
	 * 3003 {useridfrom, useridto:"id_id", giftid, isprivacy, isanonynous, timing, wishes}: one giftsends row and one
	 * "gift" push per recipient; result "true", or "false" (nothing sent) when the sender, gift or a recipient is unknown.
	 */
	JsonObject sendGift(JsonObject m) {
		JsonObject from = store.get("users", s(m, "useridfrom"));
		JsonObject gift = store.get("gifts", s(m, "giftid"));
		List<JsonObject> to = new ArrayList<JsonObject>();
		for (String id : s(m, "useridto").split("_")) {
			to.add(store.get("users", id));
		}
		if (from == null || gift == null || to.contains(null)) {
			return ok(result(false));
		}
		for (JsonObject u : to) {
			JsonObject row = new JsonObject();
			row.addProperty("from", s(from, "id"));
			row.addProperty("to", s(u, "id"));
			row.addProperty("gift", s(gift, "id"));
			row.addProperty("wishes", s(m, "wishes"));
			row.addProperty("date", Store.now());
			store.add("giftsends", row);
			String text = s(from, "realname") + "送给您一份" + s(gift, "name");
			store.queuePush(s(u, "id"), push("gift", s(from, "id"), "收到礼物", text,
					text + (s(m, "wishes").isEmpty() ? "" : "：" + s(m, "wishes")), s(row, "id")));
		}
		return ok(result(true));
	}

	/** The message_string MyPushMessageReceiver parses. */
	static String push(String type, String from, String title, String sendContent, String content, String id) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("userid", from);
		o.addProperty("title", title);
		o.addProperty("send_content", sendContent);
		o.addProperty("content", content);
		o.addProperty("message_type", "111");
		o.add("id", new JsonPrimitive(Long.parseLong(id.matches("\\d+") ? id : "0")));
		return Store.GSON.toJson(o);
	}

	/**
	 * 3004 {userid, fromorto:"useridTo"(received)|"useridFrom"(sent), currentpage, num}, newest first:
	 * {result "1"|"0", pagenum, list[{createdate, useridto, usernameto, useridfrom, usernamefrom, giftid, name, picture,
	 * wishes, head_url (the other side's head)}]}.
	 */
	JsonObject wishes(JsonObject m) {
		boolean sent = "useridFrom".equals(s(m, "fromorto"));
		List<JsonObject> rows = new ArrayList<JsonObject>(store.where("giftsends", sent ? "from" : "to", s(m, "userid")));
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int d = s(b, "date").compareTo(s(a, "date"));
				return d != 0 ? d : n(b, "id") - n(a, "id");
			}
		});
		JsonObject r = new JsonObject();
		JsonArray list = new JsonArray();
		for (JsonObject w : page(rows, m, r)) {
			JsonObject from = store.get("users", s(w, "from")), to = store.get("users", s(w, "to"));
			JsonObject gift = store.get("gifts", s(w, "gift"));
			JsonObject o = new JsonObject();
			o.addProperty("createdate", s(w, "date"));
			o.addProperty("useridto", s(w, "to"));
			o.addProperty("usernameto", s(to, "realname"));
			o.addProperty("useridfrom", s(w, "from"));
			o.addProperty("usernamefrom", s(from, "realname"));
			o.addProperty("giftid", s(w, "gift"));
			o.addProperty("name", s(gift, "name"));
			o.addProperty("picture", s(gift, "picture"));
			o.addProperty("wishes", s(w, "wishes"));
			o.addProperty("head_url", s(sent ? to : from, "head"));
			list.add(o);
		}
		r.addProperty("result", list.size() > 0 ? "1" : "0");
		r.add("list", list);
		return ok(r);
	}

	/** 3006 {type:"2", message, pushuserid:"id_id"}: a "company" push with the message to each listed user; {result "1"}. */
	JsonObject birthdayPush(JsonObject m) {
		for (String id : s(m, "pushuserid").split("_")) {
			if (store.get("users", id) != null) {
				store.queuePush(id, push("company", "", "生日提醒", s(m, "message"), s(m, "message"), "0"));
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", "1");
		return ok(r);
	}

	/**
	 * 4001 {num, currentpage, enterpriseid, enterpriseplatformtype}: the company's events of that site type, newest first:
	 * {result "1"|"0", pagenum, list[{id, enterpriseId, userId, realname, title, place, beginDate, endDate, description,
	 * contactWay, contact, status, validTime, joinNum, postDate, enterprisePlatformType, headUrl, picture:{}}]}.
	 */
	JsonObject events(JsonObject m) {
		String type = s(m, "enterpriseplatformtype");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject e : store.where("events", "company", s(m, "enterpriseid"))) {
			if (type.isEmpty() || type.equals(s(e, "sitetype"))) {
				rows.add(e);
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return s(b, "postdate").compareTo(s(a, "postdate"));
			}
		});
		JsonObject r = new JsonObject();
		JsonArray list = new JsonArray();
		for (JsonObject e : page(rows, m, r)) {
			JsonObject u = store.get("users", s(e, "user"));
			JsonObject o = new JsonObject();
			o.addProperty("id", s(e, "id"));
			o.addProperty("enterpriseId", s(e, "company"));
			o.addProperty("userId", s(e, "user"));
			o.addProperty("realname", s(u, "realname"));
			o.addProperty("title", s(e, "title"));
			o.addProperty("place", s(e, "place"));
			o.addProperty("beginDate", s(e, "begin"));
			o.addProperty("endDate", s(e, "end"));
			o.addProperty("description", s(e, "description"));
			o.addProperty("contactWay", s(e, "contactway"));
			o.addProperty("contact", s(e, "contact"));
			o.addProperty("status", s(e, "status"));
			o.addProperty("validTime", s(e, "validtime"));
			o.addProperty("joinNum", String.valueOf(e.getAsJsonArray("members").size()));
			o.addProperty("postDate", s(e, "postdate"));
			o.addProperty("enterprisePlatformType", s(e, "sitetype"));
			o.addProperty("headUrl", s(u, "head"));
			o.add("picture", new JsonObject());
			list.add(o);
		}
		r.addProperty("result", list.size() > 0 ? "1" : "0");
		r.add("list", list);
		return ok(r);
	}

	/**
	 * 4002 {enterpriseid, enterpriseplatformtype, userid, title, place, begindate, enddate, contactway, contact,
	 * description, status, validtime} adds an event; 4004 (+activityid) changes the user's own event e, its status
	 * "1" open / "2" closed. False for an unknown user, an unknown event or someone else's.
	 */
	boolean saveEvent(JsonObject m, JsonObject e, boolean add) {
		JsonObject u = store.get("users", s(m, "userid"));
		if (u == null || e == null || !add && !s(e, "user").equals(s(u, "id"))) {
			return false;
		}
		if (add) {
			e.addProperty("company", s(m, "enterpriseid"));
			e.addProperty("sitetype", s(m, "enterpriseplatformtype"));
			e.addProperty("user", s(u, "id"));
			e.addProperty("postdate", Store.now());
			JsonArray members = new JsonArray();
			members.add(s(u, "id"));
			e.add("members", members);
		}
		e.addProperty("title", s(m, "title"));
		e.addProperty("place", s(m, "place"));
		e.addProperty("begin", s(m, "begindate"));
		e.addProperty("end", s(m, "enddate"));
		e.addProperty("description", s(m, "description"));
		e.addProperty("contactway", s(m, "contactway"));
		e.addProperty("contact", s(m, "contact"));
		e.addProperty("status", s(m, "status").isEmpty() ? "1" : s(m, "status"));
		e.addProperty("validtime", s(m, "validtime"));
		if (add) {
			store.add("events", e);
		}
		return true;
	}

	/**
	 * 4003 {userid, activityid}: result "true" joined, "chongfu" already a member, "false" for an unknown user or event,
	 * a closed one (status not "1") or one whose sign-up deadline (validtime) has passed.
	 */
	JsonObject join(JsonObject m) {
		JsonObject u = store.get("users", s(m, "userid"));
		JsonObject e = store.get("events", s(m, "activityid"));
		JsonObject r = new JsonObject();
		if (u == null || e == null) {
			r.addProperty("result", "false");
		} else if (e.getAsJsonArray("members").contains(new JsonPrimitive(s(u, "id")))) {
			r.addProperty("result", "chongfu");
		} else if (!"1".equals(s(e, "status")) || passed(s(e, "validtime"))) {
			r.addProperty("result", "false");
		} else {
			e.getAsJsonArray("members").add(s(u, "id"));
			r.addProperty("result", "true");
		}
		return ok(r);
	}

	/** A time as the app writes it ("2015-3-7 9:5:00") or the seed does, before now; false when it does not parse. */
	static boolean passed(String time) {
		Date d = ShakeHandler.time(time);
		return d != null && d.before(new Date());
	}

	/** 4005 {num, currentpage, activityid}: {result, pagenum, list[{userid, realname, headUrl}]} in the order they joined. */
	JsonObject members(JsonObject m) {
		JsonObject e = store.get("events", s(m, "activityid"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (e != null) {
			for (com.google.gson.JsonElement id : e.getAsJsonArray("members")) {
				JsonObject u = store.get("users", id.getAsString());
				if (u != null) {
					rows.add(u);
				}
			}
		}
		JsonObject r = new JsonObject();
		JsonArray list = new JsonArray();
		for (JsonObject u : page(rows, m, r)) {
			JsonObject o = new JsonObject();
			o.addProperty("userid", s(u, "id"));
			o.addProperty("realname", s(u, "realname"));
			o.addProperty("headUrl", s(u, "head"));
			list.add(o);
		}
		r.addProperty("result", list.size() > 0 ? "1" : "0");
		r.add("list", list);
		return ok(r);
	}

	/** The rows of page currentpage (from 1) of num rows (10 when absent); puts the page count, as a string, into r.pagenum. */
	static List<JsonObject> page(List<JsonObject> rows, JsonObject m, JsonObject r) {
		int num = n(m, "num") > 0 ? n(m, "num") : 10;
		int from = (Math.max(1, n(m, "currentpage")) - 1) * num;
		r.addProperty("pagenum", String.valueOf((rows.size() + num - 1) / num));
		return from >= rows.size() ? new ArrayList<JsonObject>() : rows.subList(from, Math.min(rows.size(), from + num));
	}

	private static JsonObject list(JsonArray a) {
		JsonObject r = new JsonObject();
		r.add("list", a);
		return r;
	}

	private static JsonObject result(boolean ok) {
		JsonObject r = new JsonObject();
		r.addProperty("result", ok ? "true" : "false");
		return r;
	}
}
