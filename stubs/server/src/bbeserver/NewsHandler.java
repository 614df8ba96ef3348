/*
 * 替身服务器的动态区（stand-in server, news feed）：发动态（6001）、动态列表（6002）、详情（6003）、评论列表（6004）、
 * 赞（6005）、收藏（6006）、评论/回复（6007，给动态作者排一条 comment 推送）、删动态（6008）、删评论（6009）、
 * 我发的/收藏的/参与的（6010/6011/6012）、某人的动态（6013）、按 id 取评论（7004）。
 */
package bbeserver;

import static bbeserver.SocialHandler.list;
import static bbeserver.SocialHandler.page;
import static bbeserver.StandInServer.ok;
import static bbeserver.StandInServer.reply;
import static bbeserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsHandler implements StandInServer.Handler {

	private final Store store;

	NewsHandler(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.trans("6001", this::send);
		s.trans("6002", m -> feed(m, "company", s(store.get("users", s(m, "userid")), "company")));
		s.trans("6013", m -> feed(m, "user", s(m, "select_userid")));
		s.trans("6010", m -> feed(m, "user", s(m, "userid")));
		s.trans("6011", m -> feed(m, "collects", s(m, "userid")));
		s.trans("6012", m -> feed(m, "replied", s(m, "userid")));
		s.trans("6003", this::detail);
		s.trans("6004", this::replies);
		s.trans("6005", m -> toggle(m, "likes"));
		s.trans("6006", m -> toggle(m, "collects"));
		s.trans("6007", this::comment);
		s.trans("6008", this::deletePost);
		s.trans("6009", this::deleteReply);
		s.trans("7004", this::repliesById);
	}

	/** The user's head, or a placeholder picture: the feed reads an empty head as a drawable id and fails. */
	private static String head(JsonObject u) {
		return s(u, "head").isEmpty() ? Store.BASE + "/images/head/default.png" : s(u, "head");
	}

	/** The row State.fromJson reads, is_like and is_collect as seen by me. */
	private JsonObject state(JsonObject p, String me) {
		JsonObject u = store.get("users", s(p, "user"));
		JsonObject o = new JsonObject();
		o.addProperty("statid", s(p, "id"));
		o.addProperty("userid", s(p, "user"));
		o.addProperty("realname", s(u, "realname"));
		o.addProperty("alias", s(u, "english"));
		o.addProperty("head_url_s", head(u));
		o.addProperty("pic_url", s(p, "pic"));
		o.addProperty("size", s(p, "ratio"));
		o.addProperty("content", s(p, "content"));
		o.addProperty("date", s(p, "date"));
		o.addProperty("is_like", has(p, "likes", me) ? "1" : "0");
		o.addProperty("click_like_num", String.valueOf(p.getAsJsonArray("likes").size()));
		o.addProperty("reply_num", String.valueOf(store.where("replies", "post", s(p, "id")).size()));
		o.addProperty("is_collect", has(p, "collects", me) ? "1" : "0");
		return o;
	}

	/** The row Reply.fromJson reads: p the post's author, m the one answered, s the writer. */
	private JsonObject replyJson(JsonObject r) {
		JsonObject post = store.get("posts", s(r, "post"));
		JsonObject pu = store.get("users", s(post, "user")), mu = store.get("users", s(r, "to")),
				su = store.get("users", s(r, "user"));
		JsonObject o = new JsonObject();
		o.addProperty("id", s(r, "id"));
		o.addProperty("pid", s(r, "post"));
		o.addProperty("puserid", s(post, "user"));
		o.addProperty("puser_realname", s(pu, "realname"));
		o.addProperty("muserid", s(r, "to"));
		o.addProperty("muser_realname", s(mu, "realname"));
		o.addProperty("suserid", s(r, "user"));
		o.addProperty("suser_realname", s(su, "realname"));
		o.addProperty("suser_head_url", head(su));
		o.addProperty("suser_head_url_s", head(su));
		o.addProperty("content", s(r, "content"));
		o.addProperty("replytype", s(r, "type"));
		o.addProperty("date", s(r, "date"));
		return o;
	}

	private static boolean has(JsonObject p, String key, String userId) {
		return p.getAsJsonArray(key).contains(new JsonPrimitive(userId));
	}

	private static JsonObject result(String result) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		return r;
	}

	/**
	 * 6002/6013/6010/6011/6012 {userid, select_userid?, currentpage, num}: posts of the company, of a user, collected by
	 * or replied to by the user, newest first: {result "1"|"0", pagenum, list[State]}.
	 */
	JsonObject feed(JsonObject m, String by, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : store.all("posts")) {
			boolean hit;
			if ("company".equals(by)) {
				hit = s(store.get("users", s(p, "user")), "company").equals(value);
			} else if ("user".equals(by)) {
				hit = s(p, "user").equals(value);
			} else if ("collects".equals(by)) {
				hit = has(p, "collects", value);
			} else {
				hit = false;
				for (JsonObject r : store.where("replies", "post", s(p, "id"))) {
					hit |= s(r, "user").equals(value);
				}
			}
			if (hit && !value.isEmpty()) {
				rows.add(p);
			}
		}
		Collections.reverse(rows); // of two posts in the same second, the later one first
		Collections.sort(rows, (a, b) -> s(b, "date").compareTo(s(a, "date")));
		JsonArray a = new JsonArray();
		for (JsonObject p : rows) {
			a.add(state(p, s(m, "userid")));
		}
		return ok(page(a, m));
	}

	/** 6001 {userid, content, pic_url?: "<uploaded name or URL>|<height/width>"}: result "1" with id, "0" nothing to post, "3" unknown user. */
	JsonObject send(JsonObject m) {
		if (store.get("users", s(m, "userid")) == null) {
			return ok(result("3"));
		}
		String[] pic = s(m, "pic_url").split("\\|", 2);
		if (s(m, "content").trim().isEmpty() && pic[0].isEmpty()) {
			return ok(result("0"));
		}
		JsonObject p = new JsonObject();
		p.addProperty("user", s(m, "userid"));
		p.addProperty("content", s(m, "content"));
		p.addProperty("pic", pic[0].isEmpty() || pic[0].contains("://") ? pic[0] : Store.fileUrl(pic[0]));
		p.addProperty("ratio", pic.length > 1 ? pic[1] : "");
		p.addProperty("date", Store.now());
		p.add("likes", new JsonArray());
		p.add("collects", new JsonArray());
		store.add("posts", p);
		JsonObject r = result("1");
		r.addProperty("id", s(p, "id"));
		return ok(r);
	}

	/** 6003 {userid, id}: one State; 3001 when the post is gone. */
	JsonObject detail(JsonObject m) {
		JsonObject p = store.get("posts", s(m, "id"));
		return p == null ? reply("3001", "动态不存在") : ok(state(p, s(m, "userid")));
	}

	/** 6004 {id, currentpage, num}: the post's replies, oldest first: {result, pagenum, list[Reply]}. */
	JsonObject replies(JsonObject m) {
		List<JsonObject> rows = new ArrayList<JsonObject>(store.where("replies", "post", s(m, "id")));
		Collections.sort(rows, (a, b) -> s(a, "date").compareTo(s(b, "date")));
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) {
			a.add(replyJson(r));
		}
		return ok(page(a, m));
	}

	/** 7004 {reply_id: "id_id..."}: those replies (gone ones left out), newest first: {result, list[Reply]}. */
	JsonObject repliesById(JsonObject m) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : s(m, "reply_id").split("_")) {
			JsonObject r = store.get("replies", id);
			if (r != null && !rows.contains(r)) {
				rows.add(r);
			}
		}
		Collections.sort(rows, (a, b) -> s(b, "date").compareTo(s(a, "date")));
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) {
			a.add(replyJson(r));
		}
		return ok(list(a));
	}

	/** 6005 likes / 6006 collects {userid, postid, click "1"|"0"}: result "1" when it changed, else "0". */
	JsonObject toggle(JsonObject m, String key) {
		JsonObject p = store.get("posts", s(m, "postid"));
		String user = s(m, "userid");
		if (p == null || store.get("users", user) == null || has(p, key, user) == "1".equals(s(m, "click"))) {
			return ok(result("0"));
		}
		JsonArray users = p.getAsJsonArray(key);
		if ("1".equals(s(m, "click"))) {
			users.add(user);
		} else {
			users.remove(new JsonPrimitive(user));
		}
		return ok(result("1"));
	}

	/**
	 * 6007 {id, m_user_id, s_user_id, reply_type "0"|"1", content}: s answers m on post id; the post's author (when
	 * not the writer) gets a comment push. result "1", "0" blank content, "3" unknown post or writer.
	 */
	JsonObject comment(JsonObject m) {
		JsonObject post = store.get("posts", s(m, "id"));
		JsonObject writer = store.get("users", s(m, "s_user_id"));
		if (post == null || writer == null) {
			return ok(result("3"));
		}
		if (s(m, "content").trim().isEmpty()) {
			return ok(result("0"));
		}
		JsonObject r = new JsonObject();
		r.addProperty("post", s(post, "id"));
		r.addProperty("user", s(writer, "id"));
		r.addProperty("to", s(m, "m_user_id").isEmpty() ? s(post, "user") : s(m, "m_user_id"));
		r.addProperty("type", "1".equals(s(m, "reply_type")) ? "1" : "0");
		r.addProperty("content", s(m, "content"));
		r.addProperty("date", Store.now());
		store.add("replies", r);
		if (!s(post, "user").equals(s(writer, "id"))) {
			store.queuePush(s(post, "user"), SocialHandler.push("comment", s(writer, "id"), "动态评论",
					s(writer, "realname") + ":" + s(m, "content"), s(m, "content"), "111", s(r, "id")));
		}
		return ok(result("1"));
	}

	/** 6008 {userid, postid}: the author deletes the post and its replies. result "1", "0" not the author, "3" no such post. */
	JsonObject deletePost(JsonObject m) {
		JsonObject p = store.get("posts", s(m, "postid"));
		if (p == null) {
			return ok(result("3"));
		}
		if (!s(p, "user").equals(s(m, "userid"))) {
			return ok(result("0"));
		}
		for (JsonObject r : store.where("replies", "post", s(p, "id"))) {
			store.remove("replies", s(r, "id"));
		}
		store.remove("posts", s(p, "id"));
		return ok(result("1"));
	}

	/** 6009 {replyid, userid}: the writer deletes the reply. result "1", "0" not the writer, "3" no such reply. */
	JsonObject deleteReply(JsonObject m) {
		JsonObject r = store.get("replies", s(m, "replyid"));
		if (r == null) {
			return ok(result("3"));
		}
		if (!s(r, "user").equals(s(m, "userid"))) {
			return ok(result("0"));
		}
		store.remove("replies", s(r, "id"));
		return ok(result("1"));
	}
}
