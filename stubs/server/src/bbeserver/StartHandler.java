/*
 * 替身服务器的启动区（stand-in server, start area）：启动页企业列表（1001）、查找公司、站点（1002）、登录（1003）、
 * 找回密码（1004）、版本检查（1024）、推送绑定（3005）、积分余额（1000）和 Upload_* 上传。
 */
package bbeserver;

import static bbeserver.StandInServer.ok;
import static bbeserver.StandInServer.reply;
import static bbeserver.Store.n;
import static bbeserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class StartHandler implements StandInServer.Handler {

	private final Store store;

	StartHandler(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.trans("1001", this::splash);
		s.trans("1002", this::sites);
		s.trans("1003", this::login);
		s.trans("1004", this::password);
		s.trans("1024", m -> ok(version()));
		s.trans("3005", this::bindPush);
		s.trans("1000", this::points);
		s.route("/v1/company.aspx?action=plat_search", this::searchCompany);
		s.route("/Upload_uploadhead", this::uploadHead);
		s.route("/Upload_uploadfile", this::upload);
		s.route("/Upload_uploadpost", this::upload);
	}

	/** 1001 {channelid, platformcode}: every company, and the splash of the company channelid names ("" for none). */
	JsonObject splash(JsonObject m) {
		JsonArray list = new JsonArray();
		for (JsonObject c : store.all("companies")) {
			list.add(enterprise(c));
		}
		JsonObject r = new JsonObject();
		r.add("enterprise", list);
		r.addProperty("image_url", s(store.get("companies", s(m, "channelid")), "splash"));
		return ok(r);
	}

	/** The row Company.fromJson reads. */
	static JsonObject enterprise(JsonObject c) {
		JsonObject e = new JsonObject();
		e.addProperty("enterprise_id", s(c, "id"));
		e.addProperty("enterprise_name", s(c, "name"));
		e.addProperty("english_code", s(c, "english"));
		e.addProperty("gbk_code", s(c, "gbk"));
		return e;
	}

	/** GET .../v1/company.aspx?action=plat_search&key=: companies whose name or codes contain the key. */
	StandInServer.Reply searchCompany(StandInServer.Req r) {
		String key = r.p("key").toLowerCase();
		JsonArray list = new JsonArray();
		for (JsonObject c : store.all("companies")) {
			if ((s(c, "name") + "\n" + s(c, "english") + "\n" + s(c, "gbk")).toLowerCase().contains(key)) {
				list.add(enterprise(c));
			}
		}
		return StandInServer.Reply.json(list);
	}

	/** 1002 {enterpriseid}: the company's sites; an unknown company answers 3001. */
	JsonObject sites(JsonObject m) {
		String company = s(m, "enterpriseid");
		JsonObject r = new JsonObject();
		JsonArray list = new JsonArray();
		r.add("list", list);
		if (store.get("companies", company) == null) {
			return reply("3001", r);
		}
		for (JsonObject site : store.where("sites", "company", company)) {
			JsonObject o = new JsonObject();
			o.addProperty("siteid", s(site, "id"));
			for (String k : new String[] { "name", "sitetype", "loginType", "logo", "vi" }) {
				o.addProperty(k, s(site, k));
			}
			list.add(o);
		}
		return ok(r);
	}

	/** The user of the company's site of that sitetype whose login field (by the site's loginType) is username, or null. */
	JsonObject findUser(String company, String sitetype, String username) {
		for (JsonObject site : store.where("sites", "company", company)) {
			if (!s(site, "sitetype").equals(sitetype)) {
				continue;
			}
			String field = LOGIN_FIELDS[Math.max(0, Math.min(4, n(site, "loginType") - 101))];
			for (JsonObject u : store.where("users", "site", s(site, "id"))) {
				if (!username.isEmpty() && s(u, field).equalsIgnoreCase(username)) {
					return u;
				}
			}
		}
		return null;
	}

	/** loginType 101 email, 102 phone, 103 job number, 104 id card, 105 name. */
	static final String[] LOGIN_FIELDS = { "email", "phone", "jobno", "idcard", "realname" };

	/** 1003 {username, password, enterpriseid, enterpriseplatformtype}: 3001 unknown user, 3002 wrong password. */
	JsonObject login(JsonObject m) {
		JsonObject u = findUser(s(m, "enterpriseid"), s(m, "enterpriseplatformtype"), s(m, "username"));
		if (u == null) {
			return reply("3001", "用户不存在");
		}
		if (!s(u, "password").equals(s(m, "password"))) {
			return reply("3002", "密码错误");
		}
		JsonObject r = new JsonObject();
		r.addProperty("user_id", s(u, "id"));
		r.addProperty("realname", s(u, "realname"));
		r.addProperty("head_url_small", s(u, "head"));
		r.addProperty("head_url_big", s(u, "head"));
		r.addProperty("score", String.valueOf(n(u, "score")));
		r.addProperty("department", s(store.get("departments", s(u, "department")), "name"));
		r.addProperty("position", s(store.get("positions", s(u, "position")), "name"));
		for (String k : new String[] { "birthyear", "birthmonth", "birthday", "phone", "sex", "post", "email", "lincard", "cardscore" }) {
			r.addProperty(k, s(u, k));
		}
		JsonArray list = new JsonArray();
		for (com.google.gson.JsonElement code : u.getAsJsonArray("codes")) {
			JsonObject a = new JsonObject();
			a.addProperty("code", code.getAsString());
			a.addProperty("name", s(store.get("codes", code.getAsString()), "name"));
			list.add(a);
		}
		r.add("list", list);
		return ok(r);
	}

	/**
	 * 1004 {type, username, phone|email, enterpriseid, enterpriseplatformtype}. Types 101/104 check the address against
	 * the user's email (sent as email), 102/103 against the phone (sent as phone).
	 * result: 1 sent, 0 nothing on record, 2 no such user, 3 phone differs, 4 email differs, 5 unknown type.
	 */
	JsonObject password(JsonObject m) {
		JsonObject u = findUser(s(m, "enterpriseid"), s(m, "enterpriseplatformtype"), s(m, "username"));
		String type = s(m, "type"), result;
		boolean byEmail = "101".equals(type) || "104".equals(type);
		String value = s(m, byEmail ? "email" : "phone");
		if (u == null) {
			result = "2";
		} else if (!byEmail && !"102".equals(type) && !"103".equals(type)) {
			result = "5";
		} else if (s(u, byEmail ? "email" : "phone").isEmpty()) {
			result = "0";
		} else if (!s(u, byEmail ? "email" : "phone").equalsIgnoreCase(value)) {
			result = byEmail ? "4" : "3";
		} else {
			result = "1";
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		return ok(r);
	}

	/** 1024: the version the app compares with its versionCode (system property bbe.server.version, default 1). */
	static JsonObject version() {
		String v = System.getProperty("bbe.server.version", "1");
		JsonObject r = new JsonObject();
		r.add("version", v.matches("\\d+") ? new JsonPrimitive(Integer.parseInt(v)) : new JsonPrimitive(v));
		r.addProperty("appUpdateUrl", Store.BASE + "/download/bbe.apk");
		return r;
	}

	/** 3005 {userid, pushuserid, pushchannelid, devicetype}: pushes for userid go to that channel; empty ids unbind. */
	JsonObject bindPush(JsonObject m) {
		store.bindPush(s(m, "userid"), s(m, "pushchannelid"));
		JsonObject r = new JsonObject();
		r.addProperty("result", "1");
		return ok(r);
	}

	/** 1000 {enterpriseid, userid, enterpriseplatformtype}: the user's points. */
	JsonObject points(JsonObject m) {
		JsonObject u = store.get("users", s(m, "userid"));
		JsonObject r = new JsonObject();
		r.addProperty("result", u == null ? "0" : "1");
		if (u != null) {
			r.addProperty("score", String.valueOf(n(u, "score")));
		}
		return ok(r);
	}

	/** Upload_uploadhead {userid, picture}: the user's new head. */
	StandInServer.Reply uploadHead(StandInServer.Req r) {
		JsonObject u = store.get("users", r.p("userid"));
		String name = keep(r, "picture", "");
		if (u == null || name == null) {
			return StandInServer.Reply.json(reply("3001", "上传失败"));
		}
		u.addProperty("head", Store.fileUrl(name));
		JsonObject o = new JsonObject();
		o.addProperty("headurl", Store.fileUrl(name));
		o.addProperty("headurl_s", Store.fileUrl(name));
		return StandInServer.Reply.json(ok(o));
	}

	/** Upload_uploadfile / Upload_uploadpost {updload_file_type, upload_file}: {url, name}. */
	StandInServer.Reply upload(StandInServer.Req r) {
		String name = keep(r, "upload_file", r.p("updload_file_type"));
		if (name == null) {
			return StandInServer.Reply.json(reply("9999", "上传失败"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("url", Store.fileUrl(name));
		o.addProperty("name", name);
		return StandInServer.Reply.json(ok(o));
	}

	/** Stores the file part; the extension is ext or the file name's. Null when the part is missing. */
	private String keep(StandInServer.Req r, String field, String ext) {
		byte[] data = r.files.get(field);
		if (data == null) {
			return null;
		}
		String fn = r.fileNames.get(field);
		return store.putFile(!ext.isEmpty() ? ext : fn.contains(".") ? fn.substring(fn.lastIndexOf('.') + 1) : "", data);
	}
}
