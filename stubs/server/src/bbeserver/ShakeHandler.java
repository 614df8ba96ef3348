/*
 * 替身服务器的摇一摇区（stand-in server, shake game）：shake.example 的 letsyao.ashx（摇一摇）与 letsyaoprize.ashx
 * （摇奖，prize.example 上同一脚本出中奖名单），以及 apk.updates.example 的版本检查（UpdateCheck）。
 * 每个公司每种游戏一行 shakegames（开始、结束时间，目标次数 total，奖位 prizes [[第几下, 几等奖]]）；
 * 状态按时钟算：未到开始为 ungo，进行中为 going，过了结束或摇满 total 为 ending。
 * 摇的次数记在 shakers（count 累计），公司的 current 为各行之和；app 上报时不带用户，它的上报记在该游戏
 * user 为空的一行（last 为上次上报的累计数）。中奖的奖位记在 shakewinners（app 摇中的不知是谁，名单上为“匿名”）。
 */
package bbeserver;

import static bbeserver.Store.n;
import static bbeserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ShakeHandler implements StandInServer.Handler {

	private final Store store;

	ShakeHandler(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.route("shake.example/letsyao.ashx", r -> StandInServer.Reply.json(act(r, "letsyao")));
		s.route("shake.example/letsyaoprize.ashx", r -> StandInServer.Reply.json(act(r, "letsyaoprize")));
		s.route("prize.example/letsyaoprize.ashx", r -> StandInServer.Reply.json(act(r, "letsyaoprize")));
		s.route("apk.updates.example/version.aspx", r -> StandInServer.Reply.json(update()));
	}

	/** GET ?act=get|yao|prize&company=[&num=] on the game's script. */
	JsonObject act(StandInServer.Req r, String game) {
		JsonObject g = null;
		for (JsonObject row : store.where("shakegames", "company", r.p("company"))) {
			if (s(row, "game").equals(game)) {
				g = row;
			}
		}
		String act = r.p("act");
		if ("yao".equals(act)) {
			return yao(g, r.p("num").matches("\\d{1,9}") ? Integer.parseInt(r.p("num")) : 0);
		} else if ("prize".equals(act)) {
			return winners(g);
		}
		JsonObject o = new JsonObject();
		o.addProperty("total", String.valueOf(n(g, "total")));
		o.addProperty("current", String.valueOf(current(g)));
		o.addProperty("begintime", s(g, "begintime"));
		o.addProperty("endtime", s(g, "endtime"));
		o.addProperty("going", state(g));
		return o;
	}

	/** "ungo" before the start (or no game), "ending" after the end or once total is reached, else "going". */
	String state(JsonObject g) {
		Date now = new Date(), begin = time(s(g, "begintime")), end = time(s(g, "endtime"));
		if (g == null || begin == null || now.before(begin)) {
			return "ungo";
		}
		return end != null && now.after(end) || current(g) >= n(g, "total") ? "ending" : "going";
	}

	private int current(JsonObject g) {
		int sum = 0;
		for (JsonObject row : store.where("shakers", "game", s(g, "id"))) {
			sum += n(row, "count");
		}
		return g == null ? 0 : sum;
	}

	/**
	 * act=yao: num is the running count of a shaking screen (it restarts at 0 with each screen), so what is new is num
	 * less the last report, or num itself when it is below that (a new screen). Counted only while going, up to total;
	 * a shake that lands on a prize place wins it. Reply {total, current, words}.
	 */
	JsonObject yao(JsonObject g, int num) {
		String user = "";
		String state = state(g), words;
		if ("going".equals(state)) {
			JsonObject me = null;
			for (JsonObject row : store.where("shakers", "game", s(g, "id"))) {
				if (s(row, "user").equals(user)) {
					me = row;
				}
			}
			if (me == null) {
				me = new JsonObject();
				me.addProperty("game", s(g, "id"));
				me.addProperty("user", user);
				me.addProperty("count", "0");
				me.addProperty("last", "0");
				store.add("shakers", me);
			}
			int last = n(me, "last"), cur = current(g);
			int add = Math.min(Math.max(0, num >= last ? num - last : num), n(g, "total") - cur);
			me.addProperty("last", String.valueOf(num));
			me.addProperty("count", String.valueOf(n(me, "count") + add));
			StringBuilder won = new StringBuilder();
			JsonArray prizes = g.has("prizes") ? g.getAsJsonArray("prizes") : new JsonArray();
			for (JsonElement p : prizes) {
				int place = p.getAsJsonArray().get(0).getAsInt();
				if (place > cur && place <= cur + add) {
					JsonObject w = new JsonObject();
					w.addProperty("game", s(g, "id"));
					w.addProperty("user", user);
					w.addProperty("cur", String.valueOf(place));
					w.addProperty("prize", String.valueOf(p.getAsJsonArray().get(1).getAsInt()));
					store.add("shakewinners", w);
					won.append(won.length() == 0 ? "恭喜您摇中" : "、").append(s(w, "prize")).append("等奖");
				}
			}
			words = won.length() > 0 ? won + "！" : "加油！离目标还差" + (n(g, "total") - current(g)) + "下";
		} else {
			words = "ungo".equals(state) ? "活动尚未开始" : "活动已结束";
		}
		JsonObject o = new JsonObject();
		o.addProperty("total", String.valueOf(n(g, "total")));
		o.addProperty("current", String.valueOf(current(g)));
		o.addProperty("words", words);
		return o;
	}

	/** act=prize: {result "success", list[{userid, cur, realname, jobno, prize:int}]} by place; "fail" without a game. */
	JsonObject winners(JsonObject g) {
		List<JsonObject> rows = new ArrayList<JsonObject>(g == null ? new ArrayList<JsonObject>()
				: store.where("shakewinners", "game", s(g, "id")));
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return n(a, "cur") - n(b, "cur");
			}
		});
		JsonArray list = new JsonArray();
		for (JsonObject w : rows) {
			JsonObject u = store.get("users", s(w, "user"));
			JsonObject o = new JsonObject();
			o.addProperty("userid", s(w, "user"));
			o.addProperty("cur", s(w, "cur"));
			o.addProperty("realname", u == null ? "匿名" : s(u, "realname"));
			o.addProperty("jobno", s(u, "jobno"));
			o.addProperty("prize", n(w, "prize"));
			list.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", g == null ? "fail" : "success");
		o.add("list", list);
		return o;
	}

	/** GET apk.updates.example/version.aspx?company=&site=&type=1: {versioncode, url}, the same version as 1024. */
	static JsonObject update() {
		JsonObject v = StartHandler.version(), o = new JsonObject();
		o.addProperty("versioncode", s(v, "version"));
		o.addProperty("url", s(v, "appUpdateUrl"));
		return o;
	}

	/** "yyyy-MM-dd HH:mm:ss" (unpadded parts too), or null. */
	static Date time(String t) {
		try {
			return new SimpleDateFormat("yyyy-M-d H:m:s").parse(t.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
