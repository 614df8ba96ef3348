/*
 * 替身服务器的商城区（stand-in server, mall area）：商品列表与关键字搜索（2001）、商品详情（2002）、分类（2003、
 * category.aspx）、促销商品（2004）、收藏（1005 列表、1006 收藏、1007 取消、1008 清空）。收藏按用户留在内存（favorites 表）。
 */
package bbeserver;

import static bbeserver.StandInServer.ok;
import static bbeserver.StandInServer.reply;
import static bbeserver.Store.n;
import static bbeserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MallHandler implements StandInServer.Handler {

	private final Store store;

	MallHandler(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.trans("2001", this::goods);
		s.trans("2002", this::detail);
		s.trans("2003", this::categories);
		s.trans("2004", this::promoted);
		s.trans("1005", this::favorites);
		s.trans("1006", this::collect);
		s.trans("1007", this::uncollect);
		s.trans("1008", this::clearFavorites);
		s.route("/category.aspx", this::categoryAspx);
	}

	/** The points a product costs now: the special price when it has one. */
	static int price(JsonObject p) {
		return "1".equals(s(p, "special")) ? n(p, "points_special") : n(p, "points");
	}

	/** First picture of the product, "" when it has none. */
	static String image(JsonObject p) {
		JsonElement pics = p.get("pictures");
		return pics != null && pics.isJsonArray() && pics.getAsJsonArray().size() > 0
				? pics.getAsJsonArray().get(0).getAsString() : "";
	}

	/** The goods row the lists read: id, title, points, points_isspecial, points_special, sales, image, sku. */
	static JsonObject good(JsonObject p) {
		JsonObject g = new JsonObject();
		g.addProperty("id", s(p, "id"));
		g.addProperty("title", s(p, "title"));
		g.addProperty("points", s(p, "points"));
		g.addProperty("points_isspecial", "1".equals(s(p, "special")) ? "1" : "0");
		g.addProperty("points_special", s(p, "points_special"));
		g.addProperty("sales", s(p, "sales"));
		g.addProperty("image", image(p));
		g.addProperty("sku", s(p, "sku"));
		return g;
	}

	/**
	 * One page of rows into r: "list" and the page count under pageKey; result "0" when there are no rows at all.
	 * num (default 10) rows a page, currentpage counts from 1.
	 */
	static JsonObject page(List<JsonObject> rows, JsonObject m, String pageKey) {
		int num = n(m, "num") > 0 ? n(m, "num") : 10;
		int current = Math.max(1, n(m, "currentpage"));
		JsonObject r = new JsonObject();
		JsonArray list = new JsonArray();
		for (int i = (current - 1) * num; i < rows.size() && i < current * num; i++) {
			list.add(rows.get(i));
		}
		r.addProperty("result", rows.isEmpty() ? "0" : "1");
		r.add("list", list);
		r.addProperty(pageKey, String.valueOf((rows.size() + num - 1) / num));
		return r;
	}

	/** The company's products (every product when enterpriseid is empty). */
	private List<JsonObject> products(JsonObject m) {
		String company = s(m, "enterpriseid");
		return new ArrayList<JsonObject>(company.isEmpty() ? store.all("products") : store.where("products", "company", company));
	}

	/**
	 * 2001 {findparam, categoryid, platformtype, score, num, currentpage, order, enterpriseid}: the products whose title
	 * or sku holds findparam, of categoryid when given; order 1 sales high→low, 2 newest first, 3 points low→high,
	 * 4 points high→low. → {result, list[G], pagenum}.
	 */
	JsonObject goods(JsonObject m) {
		String key = s(m, "findparam").trim().toLowerCase();
		String category = s(m, "categoryid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : products(m)) {
			if ((category.isEmpty() || category.equals(s(p, "category")))
					&& (key.isEmpty() || (s(p, "title") + "\n" + s(p, "sku")).toLowerCase().contains(key))) {
				rows.add(p);
			}
		}
		final String order = s(m, "order");
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				if ("2".equals(order)) {
					return s(b, "date").compareTo(s(a, "date"));
				} else if ("3".equals(order)) {
					return price(a) - price(b);
				} else if ("4".equals(order)) {
					return price(b) - price(a);
				}
				return n(b, "sales") - n(a, "sales");
			}
		});
		return ok(page(goodsOf(rows), m, "pagenum"));
	}

	private static List<JsonObject> goodsOf(List<JsonObject> products) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : products) {
			out.add(good(p));
		}
		return out;
	}

	/**
	 * 2002 {id, userid}: {gooddetail G, iscollect, imagesmalllist, imagemiddlelist, imagebiglist [{img_url}],
	 * attrlist [{attr_name, attr_value}]}. iscollect is "0" when the user has collected it and "1" when not,
	 * as ProductDetailsActivity shows them. An unknown product answers 3001.
	 */
	JsonObject detail(JsonObject m) {
		JsonObject p = store.get("products", s(m, "id"));
		if (p == null) {
			return reply("3001", new JsonObject());
		}
		JsonObject r = new JsonObject();
		r.add("gooddetail", good(p));
		r.addProperty("iscollect", favorite(s(m, "userid"), s(p, "id")) != null ? "0" : "1");
		JsonArray pics = new JsonArray();
		JsonElement all = p.get("pictures");
		if (all != null && all.isJsonArray()) {
			for (JsonElement u : all.getAsJsonArray()) {
				JsonObject o = new JsonObject();
				o.addProperty("img_url", u.getAsString());
				pics.add(o);
			}
		}
		r.add("imagesmalllist", pics);
		r.add("imagemiddlelist", pics);
		r.add("imagebiglist", pics);
		JsonArray attrs = new JsonArray();
		JsonElement a = p.get("attrs");
		if (a != null && a.isJsonArray()) {
			for (JsonElement e : a.getAsJsonArray()) {
				JsonObject o = new JsonObject();
				o.addProperty("attr_name", s(e.getAsJsonObject(), "name"));
				o.addProperty("attr_value", s(e.getAsJsonObject(), "value"));
				attrs.add(o);
			}
		}
		r.add("attrlist", attrs);
		return ok(r);
	}

	/** The company's categories as {id, title, enterpriseid}. */
	private JsonArray categoryList(String company) {
		JsonArray list = new JsonArray();
		for (JsonObject c : company.isEmpty() ? store.all("categories") : store.where("categories", "company", company)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(c, "id"));
			o.addProperty("title", s(c, "title"));
			o.addProperty("enterpriseid", s(c, "company"));
			list.add(o);
		}
		return list;
	}

	/** 2003 {enterpriseid, platformtype, score}: {result "1"|"0", list[{id, title, enterpriseid}]}. */
	JsonObject categories(JsonObject m) {
		JsonArray list = categoryList(s(m, "enterpriseid"));
		JsonObject r = new JsonObject();
		r.addProperty("result", list.size() > 0 ? "1" : "0");
		r.add("list", list);
		return ok(r);
	}

	/** GET .../category.aspx?Company=&Site=&parent=: the top-level categories (parent "0" or empty) as a JSON array. */
	StandInServer.Reply categoryAspx(StandInServer.Req r) {
		String parent = r.p("parent");
		return StandInServer.Reply.json(parent.isEmpty() || "0".equals(parent) ? categoryList(r.p("Company")) : new JsonArray());
	}

	/**
	 * 2004 {enterpriseid, platformtype, platformid, num, currentpage}: the promoted products with a special price (the
	 * home tiles show points_special as their price), best sellers first.
	 */
	JsonObject promoted(JsonObject m) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : products(m)) {
			if ("1".equals(s(p, "promo")) && "1".equals(s(p, "special"))) {
				rows.add(p);
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return n(b, "sales") - n(a, "sales");
			}
		});
		return ok(page(goodsOf(rows), m, "pagenum"));
	}

	private JsonObject favorite(String user, String product) {
		for (JsonObject f : store.where("favorites", "user", user)) {
			if (s(f, "product").equals(product)) {
				return f;
			}
		}
		return null;
	}

	/** 1005 {currentpage, num, userid}: the user's favourites, newest first: {result, list[G + collectid], pagenum}. */
	JsonObject favorites(JsonObject m) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject f : store.where("favorites", "user", s(m, "userid"))) {
			JsonObject p = store.get("products", s(f, "product"));
			if (p != null) {
				JsonObject g = good(p);
				g.addProperty("collectid", s(f, "id"));
				rows.add(0, g);
			}
		}
		return ok(page(rows, m, "pagenum"));
	}

	/** 1006 {enterprisegoodid, userid, platformtype, score}: result "true" once collected (also when it already was). */
	JsonObject collect(JsonObject m) {
		String user = s(m, "userid"), product = s(m, "enterprisegoodid");
		boolean done = store.get("users", user) != null && store.get("products", product) != null;
		if (done && favorite(user, product) == null) {
			JsonObject f = new JsonObject();
			f.addProperty("user", user);
			f.addProperty("product", product);
			f.addProperty("date", Store.now());
			store.add("favorites", f);
		}
		return result(String.valueOf(done));
	}

	/** 1007 {enterprisegoodid, userid}: result "true" when the favourite was there and is removed. */
	JsonObject uncollect(JsonObject m) {
		JsonObject f = favorite(s(m, "userid"), s(m, "enterprisegoodid"));
		return result(String.valueOf(f != null && store.remove("favorites", s(f, "id"))));
	}

	/** 1008 {userid}: removes all the user's favourites; result is a JSON boolean (false for an unknown user). */
	JsonObject clearFavorites(JsonObject m) {
		String user = s(m, "userid");
		boolean known = store.get("users", user) != null;
		if (known) {
			store.all("favorites").removeAll(store.where("favorites", "user", user));
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", known);
		return ok(r);
	}

	static JsonObject result(String value) {
		JsonObject r = new JsonObject();
		r.addProperty("result", value);
		return ok(r);
	}
}
