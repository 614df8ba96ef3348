/*
 * 替身服务器的购物车与订单区（stand-in server, cart and order area）：购物车（1025–1029、1035）、默认地址（1031）、
 * 收货地址（1040 列表、1041 新增、1042 修改、1043 删除、1044 设为默认）、地区（1014–1016）、订单（2005–2013）、
 * 积分明细（1009）、彩票（5001 状态、5002 购买）。购物车、订单、库存、积分（users.score，与 1000 同一字段）、
 * 彩票都按用户留在内存；彩票按购买当天分期，过了当天用以日期为种子的摇号算出中奖号码。
 */
package bbeserver;

import static bbeserver.MallHandler.good;
import static bbeserver.MallHandler.page;
import static bbeserver.MallHandler.price;
import static bbeserver.MallHandler.result;
import static bbeserver.StandInServer.ok;
import static bbeserver.StandInServer.reply;
import static bbeserver.Store.n;
import static bbeserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

public class CartHandler implements StandInServer.Handler {

	/** Order statuses (orders and their items). */
	static final Map<String, String> STATUS = new HashMap<String, String>();
	static {
		STATUS.put("101", "待付款");
		STATUS.put("102", "待审核");
		STATUS.put("103", "已取消");
		STATUS.put("104", "待发货");
		STATUS.put("105", "已发货");
		STATUS.put("106", "已完成");
		STATUS.put("107", "已收货");
	}
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Store store;

	CartHandler(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.trans("1025", this::cartList);
		s.trans("1026", this::cartAdd);
		s.trans("1027", this::cartNum);
		s.trans("1028", this::cartDelete);
		s.trans("1029", this::cartClear);
		s.trans("1035", this::cartCount);
		s.trans("1031", this::defaultAddress);
		s.trans("1040", this::addresses);
		s.trans("1041", m -> saveAddress(m, null));
		s.trans("1042", m -> address(m) == null ? result("false") : saveAddress(m, address(m)));
		s.trans("1043", this::deleteAddress);
		s.trans("1044", this::setDefault);
		s.trans("1014", m -> regions("0"));
		s.trans("1015", m -> regions(s(m, "parentid")));
		s.trans("1016", m -> regions(s(m, "parentid")));
		s.trans("2005", this::ordersByStatus);
		s.trans("2006", this::orderCounts);
		s.trans("2007", this::orderDetail);
		s.trans("2008", this::createOrder);
		s.trans("2009", this::cancel);
		s.trans("2010", this::pay);
		s.trans("2011", this::confirm);
		s.trans("2012", this::ordersByPeriod);
		s.trans("2013", this::logistics);
		s.trans("1009", this::pointLogs);
		s.trans("5001", this::ticketStatus);
		s.trans("5002", this::buyTicket);
	}

	// ---- 购物车 ----

	/** 1025 {userid, currentpage, num}: the cart, newest first: {result, list[G + cartid, num, enterprisegoodid], pagenum}. */
	JsonObject cartList(JsonObject m) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : store.where("carts", "user", s(m, "userid"))) {
			JsonObject p = store.get("products", s(c, "product"));
			if (p != null) {
				JsonObject g = good(p);
				g.addProperty("cartid", s(c, "id"));
				g.addProperty("num", String.valueOf(n(c, "num")));
				g.addProperty("enterprisegoodid", s(p, "id"));
				rows.add(0, g);
			}
		}
		return ok(page(rows, m, "pagenum"));
	}

	/** 1026 {enterprisegoodsid, userid, platformtype, score}: one more of the product in the cart (at most 99). */
	JsonObject cartAdd(JsonObject m) {
		String user = s(m, "userid"), product = s(m, "enterprisegoodsid");
		if (store.get("users", user) == null || store.get("products", product) == null) {
			return result("false");
		}
		for (JsonObject c : store.where("carts", "user", user)) {
			if (s(c, "product").equals(product)) {
				if (n(c, "num") >= 99) {
					return result("false");
				}
				c.addProperty("num", String.valueOf(n(c, "num") + 1));
				return result("true");
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("user", user);
		c.addProperty("product", product);
		c.addProperty("num", "1");
		store.add("carts", c);
		return result("true");
	}

	/** 1027 {cartid, num: "1"|"-1"}: changes the quantity, which must stay within 1..99. */
	JsonObject cartNum(JsonObject m) {
		JsonObject c = store.get("carts", s(m, "cartid"));
		int num = c == null ? 0 : n(c, "num") + n(m, "num");
		if (c == null || num < 1 || num > 99) {
			return result("false");
		}
		c.addProperty("num", String.valueOf(num));
		return result("true");
	}

	/** 1028 {cartid: "a_b_c"}: removes those cart rows; "true" when at least one was there. */
	JsonObject cartDelete(JsonObject m) {
		boolean any = false;
		for (String id : s(m, "cartid").split("_")) {
			any |= !id.isEmpty() && store.remove("carts", id);
		}
		return result(String.valueOf(any));
	}

	/** 1029 {userid}: empties the user's cart. */
	JsonObject cartClear(JsonObject m) {
		String user = s(m, "userid");
		if (store.get("users", user) == null) {
			return result("false");
		}
		store.all("carts").removeAll(store.where("carts", "user", user));
		return result("true");
	}

	/** 1035 {userid}: {result: the number of pieces in the cart, "" when it is empty}. */
	JsonObject cartCount(JsonObject m) {
		int count = 0;
		for (JsonObject c : store.where("carts", "user", s(m, "userid"))) {
			count += n(c, "num");
		}
		return result(count > 0 ? String.valueOf(count) : "");
	}

	// ---- 地址与地区 ----

	private String regionName(String id) {
		return s(store.get("regions", id), "name");
	}

	/** The address as the app reads it (1031 list, 1040 rows). */
	private JsonObject addressOut(JsonObject a) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "name", "address", "postcode", "tel", "mobile", "email", "isdefault" }) {
			o.addProperty(k, s(a, k));
		}
		for (String k : new String[] { "province", "city", "area" }) {
			o.addProperty(k + "id", s(a, k));
			o.addProperty(k + "name", regionName(s(a, k)));
		}
		return o;
	}

	/** The user's addresses, the default first. */
	private List<JsonObject> addressesOf(String user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : store.where("addresses", "user", user)) {
			if ("1".equals(s(a, "isdefault"))) {
				list.add(0, a);
			} else {
				list.add(a);
			}
		}
		return list;
	}

	/** The address id of the message, when it is the user's; else null. */
	private JsonObject address(JsonObject m) {
		JsonObject a = store.get("addresses", s(m, "id"));
		return a != null && s(a, "user").equals(s(m, "userid")) ? a : null;
	}

	/** 1031 {userid}: {result "1", list: the default address as an object} or {result "0"}. */
	JsonObject defaultAddress(JsonObject m) {
		List<JsonObject> list = addressesOf(s(m, "userid"));
		JsonObject r = new JsonObject();
		r.addProperty("result", list.isEmpty() ? "0" : "1");
		if (!list.isEmpty()) {
			r.add("list", addressOut(list.get(0)));
		}
		return ok(r);
	}

	/** 1040 {userid}: {result "1"|"0", list: [address], the default first}. */
	JsonObject addresses(JsonObject m) {
		JsonArray list = new JsonArray();
		for (JsonObject a : addressesOf(s(m, "userid"))) {
			list.add(addressOut(a));
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", list.size() > 0 ? "1" : "0");
		r.add("list", list);
		return ok(r);
	}

	/**
	 * 1041 add {userid, name, mobile, tel, email, postcode, address, provinceid, cityid, areaid, isdefault} / 1042 edit
	 * {id, userid, the fields to change}: name, mobile, address and a known areaid are needed (city and province
	 * follow from the area). The user's first address, or isdefault "1", becomes the default.
	 * → {result "true", id} or {result "false"}.
	 */
	JsonObject saveAddress(JsonObject m, JsonObject old) {
		String user = s(m, "userid");
		if (store.get("users", user) == null) {
			return result("false");
		}
		JsonObject a = old != null ? old.deepCopy() : new JsonObject();
		a.addProperty("user", user);
		for (String k : new String[] { "name", "mobile", "tel", "email", "postcode", "address" }) {
			if (m.has(k)) {
				a.addProperty(k, s(m, k).trim());
			}
		}
		if (m.has("areaid")) {
			a.addProperty("area", s(m, "areaid"));
		}
		JsonObject area = store.get("regions", s(a, "area"));
		JsonObject city = area == null ? null : store.get("regions", s(area, "parent"));
		if (s(a, "name").isEmpty() || s(a, "mobile").isEmpty() || s(a, "address").isEmpty() || city == null
				|| store.get("regions", s(city, "parent")) == null) {
			return result("false");
		}
		a.addProperty("city", s(city, "id"));
		a.addProperty("province", s(city, "parent"));
		boolean first = addressesOf(user).isEmpty() || (old != null && addressesOf(user).size() == 1);
		a.addProperty("isdefault", first || "1".equals(s(m, "isdefault")) ? "1" : old != null ? s(old, "isdefault") : "0");
		if (old != null) {
			store.all("addresses").set(store.all("addresses").indexOf(old), a);
		} else {
			store.add("addresses", a);
		}
		if ("1".equals(s(a, "isdefault"))) {
			makeDefault(a);
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", "true");
		r.addProperty("id", s(a, "id"));
		return ok(r);
	}

	private void makeDefault(JsonObject a) {
		for (JsonObject o : store.where("addresses", "user", s(a, "user"))) {
			o.addProperty("isdefault", o == a ? "1" : "0");
		}
	}

	/** 1043 {id, userid}: removes the user's address; when it was the default, the next one becomes the default. */
	JsonObject deleteAddress(JsonObject m) {
		JsonObject a = address(m);
		if (a == null) {
			return result("false");
		}
		store.remove("addresses", s(a, "id"));
		List<JsonObject> rest = addressesOf(s(a, "user"));
		if ("1".equals(s(a, "isdefault")) && !rest.isEmpty()) {
			makeDefault(rest.get(0));
		}
		return result("true");
	}

	/** 1044 {id, userid}: makes the user's address the default. */
	JsonObject setDefault(JsonObject m) {
		JsonObject a = address(m);
		if (a != null) {
			makeDefault(a);
		}
		return result(String.valueOf(a != null));
	}

	/** 1014 {} / 1015, 1016 {parentid}: responseMessage is the array [{area_id, area_name, parent_id}] of the children. */
	JsonObject regions(String parent) {
		JsonArray list = new JsonArray();
		for (JsonObject r : store.where("regions", "parent", parent)) {
			JsonObject o = new JsonObject();
			o.addProperty("area_id", s(r, "id"));
			o.addProperty("area_name", s(r, "name"));
			o.addProperty("parent_id", s(r, "parent"));
			list.add(o);
		}
		return ok(list);
	}

	// ---- 订单 ----

	private static long time(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The user's orders, newest first. */
	private List<JsonObject> ordersOf(String user) {
		List<JsonObject> list = new ArrayList<JsonObject>(store.where("orders", "user", user));
		Collections.sort(list, (a, b) -> s(b, "date").compareTo(s(a, "date")));
		return list;
	}

	private JsonObject orderByNo(String no) {
		List<JsonObject> l = no.isEmpty() ? null : store.where("orders", "no", no);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	/** Order O: the list fields, the detail fields and itemlist [{id, good_id, sku, title, name, points, image, quantity, orderinfostatus}]. */
	private JsonObject orderOut(JsonObject o) {
		JsonObject a = store.get("addresses", s(o, "address"));
		if (!o.has("shipman") && a != null) {
			snapshot(o, a);
		}
		JsonObject r = new JsonObject();
		for (String k : new String[] { "id", "no", "date", "status", "shipman", "shipaddress", "shippostcode", "shipmobile",
				"shiptel", "shipemail", "provincename", "cityname", "areaname", "remark", "timetype", "timedesc", "paytype",
				"examinedesc" }) {
			r.addProperty(k, s(o, k));
		}
		r.addProperty("statusname", STATUS.get(s(o, "status")));
		r.addProperty("totel", String.valueOf(n(o, "total")));
		JsonArray items = new JsonArray();
		for (JsonObject i : store.where("orderitems", "order", s(o, "id"))) {
			JsonObject it = new JsonObject();
			it.addProperty("id", s(i, "id"));
			it.addProperty("good_id", s(i, "product"));
			it.addProperty("sku", s(i, "sku"));
			it.addProperty("title", s(i, "title"));
			it.addProperty("name", s(i, "title"));
			it.addProperty("points", String.valueOf(n(i, "points")));
			it.addProperty("image", s(i, "image"));
			it.addProperty("quantity", String.valueOf(n(i, "quantity")));
			it.addProperty("orderinfostatus", s(i, "status"));
			items.add(it);
		}
		r.add("itemlist", items);
		return r;
	}

	/** Copies the delivery address into the order, so that later address edits leave it as it was. */
	private void snapshot(JsonObject o, JsonObject a) {
		o.addProperty("shipman", s(a, "name"));
		o.addProperty("shipaddress", s(a, "address"));
		o.addProperty("shippostcode", s(a, "postcode"));
		o.addProperty("shipmobile", s(a, "mobile"));
		o.addProperty("shiptel", s(a, "tel"));
		o.addProperty("shipemail", s(a, "email"));
		o.addProperty("provincename", regionName(s(a, "province")));
		o.addProperty("cityname", regionName(s(a, "city")));
		o.addProperty("areaname", regionName(s(a, "area")));
	}

	private JsonObject orderPage(List<JsonObject> orders, JsonObject m) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : orders) {
			rows.add(orderOut(o));
		}
		return ok(page(rows, m, "pagnum"));
	}

	/** 2005 {userid, num, currentpage, orderstatus}: the user's orders in that status: {result, list[O], pagnum}. */
	JsonObject ordersByStatus(JsonObject m) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : ordersOf(s(m, "userid"))) {
			if (s(o, "status").equals(s(m, "orderstatus"))) {
				list.add(o);
			}
		}
		return orderPage(list, m);
	}

	/** 2012 {userid, num, currentpage, ordertype}: "1" the orders of the last 30 days, "2" those of the 30 days before. */
	JsonObject ordersByPeriod(JsonObject m) {
		int from = "2".equals(s(m, "ordertype")) ? 30 : 0;
		long now = System.currentTimeMillis();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : ordersOf(s(m, "userid"))) {
			long age = now - time(s(o, "date"));
			if (age >= from * DAY && age < (from + 30) * DAY) {
				list.add(o);
			}
		}
		return orderPage(list, m);
	}

	/** 2006 {userid}: {num_101, num_104, num_105}: how many of the user's orders are unpaid, unshipped, shipped. */
	JsonObject orderCounts(JsonObject m) {
		JsonObject r = new JsonObject();
		for (String st : new String[] { "101", "104", "105" }) {
			int count = 0;
			for (JsonObject o : store.where("orders", "user", s(m, "userid"))) {
				count += st.equals(s(o, "status")) ? 1 : 0;
			}
			r.addProperty("num_" + st, String.valueOf(count));
		}
		return ok(r);
	}

	/** 2007 {orderid: the order number, platformtype}: {result "1", detail O} or {result "0"}. */
	JsonObject orderDetail(JsonObject m) {
		JsonObject o = orderByNo(s(m, "orderid"));
		JsonObject r = new JsonObject();
		r.addProperty("result", o == null ? "0" : "1");
		if (o != null) {
			r.add("detail", orderOut(o));
		}
		return ok(r);
	}

	/**
	 * 2008 {userid, platformcode, enterpriseplatformtype, addresssid, timeid, time, remark, products: "pid|||qty,…",
	 * paytype}: an unpaid order (101) of those products at today's prices, to the user's address; the ordered pieces
	 * leave the cart. → {result "true", orderno} or {result "false"} (unknown user, address or product, bad quantity).
	 */
	JsonObject createOrder(JsonObject m) {
		String user = s(m, "userid");
		JsonObject a = store.get("addresses", s(m, "addresssid"));
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : s(m, "products").split(",")) {
			String[] pq = line.split("\\|\\|\\|");
			if (line.trim().isEmpty()) {
				continue;
			}
			if (pq.length != 2 || store.get("products", pq[0].trim()) == null || !pq[1].trim().matches("[1-9]\\d{0,3}")) {
				return result("false");
			}
			lines.add(new String[] { pq[0].trim(), pq[1].trim() });
		}
		if (store.get("users", user) == null || a == null || !s(a, "user").equals(user) || lines.isEmpty()) {
			return result("false");
		}
		JsonObject o = new JsonObject();
		String id = store.nextId("orders");
		o.addProperty("id", id);
		o.addProperty("no", "BBE" + (10000 + Integer.parseInt(id)));
		o.addProperty("user", user);
		o.addProperty("date", Store.now());
		o.addProperty("status", "101");
		o.addProperty("address", s(a, "id"));
		snapshot(o, a);
		o.addProperty("remark", s(m, "remark"));
		o.addProperty("timetype", s(m, "timeid").isEmpty() ? "1" : s(m, "timeid"));
		o.addProperty("timedesc", s(m, "time"));
		o.addProperty("paytype", s(m, "paytype").isEmpty() ? "101" : s(m, "paytype"));
		o.addProperty("examinedesc", "");
		int total = 0;
		for (String[] pq : lines) {
			JsonObject p = store.get("products", pq[0]);
			int qty = Integer.parseInt(pq[1]);
			JsonObject i = new JsonObject();
			i.addProperty("order", id);
			i.addProperty("product", pq[0]);
			i.addProperty("title", s(p, "title"));
			i.addProperty("sku", s(p, "sku"));
			i.addProperty("image", MallHandler.image(p));
			i.addProperty("points", String.valueOf(price(p)));
			i.addProperty("quantity", String.valueOf(qty));
			i.addProperty("status", "101");
			store.add("orderitems", i);
			total += price(p) * qty;
			for (JsonObject c : store.where("carts", "user", user)) {
				if (s(c, "product").equals(pq[0])) {
					if (n(c, "num") > qty) {
						c.addProperty("num", String.valueOf(n(c, "num") - qty));
					} else {
						store.remove("carts", s(c, "id"));
					}
				}
			}
		}
		o.addProperty("total", String.valueOf(total));
		store.add("orders", o);
		JsonObject r = new JsonObject();
		r.addProperty("result", "true");
		r.addProperty("orderno", s(o, "no"));
		return ok(r);
	}

	private void setStatus(JsonObject o, String status) {
		o.addProperty("status", status);
		for (JsonObject i : store.where("orderitems", "order", s(o, "id"))) {
			i.addProperty("status", status);
		}
	}

	/** 2009 {userid, id: the order id}: cancels the user's order while it is unpaid or awaiting review (101, 102). */
	JsonObject cancel(JsonObject m) {
		JsonObject o = store.get("orders", s(m, "id"));
		boolean can = o != null && s(o, "user").equals(s(m, "userid"))
				&& ("101".equals(s(o, "status")) || "102".equals(s(o, "status")));
		if (can) {
			setStatus(o, "103");
		}
		return result(String.valueOf(can));
	}

	/**
	 * 2010 {userid, orderid: the order number}: pays the order with points. result "1" paid (the user's score falls by
	 * the total, stock falls and sales rise, the order waits for shipping: 104, a points log row is written);
	 * "0" no such order of the user, or cancelled; "4" already paid; "2" too few points; "3" too little stock.
	 */
	JsonObject pay(JsonObject m) {
		JsonObject o = orderByNo(s(m, "orderid"));
		JsonObject u = store.get("users", s(m, "userid"));
		String r;
		if (o == null || u == null || !s(o, "user").equals(s(u, "id")) || "103".equals(s(o, "status"))) {
			r = "0";
		} else if (!"101".equals(s(o, "status"))) {
			r = "4";
		} else if (n(u, "score") < n(o, "total")) {
			r = "2";
		} else {
			r = "1";
			List<JsonObject> items = store.where("orderitems", "order", s(o, "id"));
			for (JsonObject i : items) {
				JsonObject p = store.get("products", s(i, "product"));
				if (p == null || n(p, "stock") < n(i, "quantity")) {
					r = "3";
				}
			}
			if ("1".equals(r)) {
				for (JsonObject i : items) {
					JsonObject p = store.get("products", s(i, "product"));
					p.addProperty("stock", String.valueOf(n(p, "stock") - n(i, "quantity")));
					p.addProperty("sales", String.valueOf(n(p, "sales") + n(i, "quantity")));
				}
				u.addProperty("score", String.valueOf(n(u, "score") - n(o, "total")));
				setStatus(o, "104");
				JsonObject log = new JsonObject();
				log.addProperty("user", s(u, "id"));
				log.addProperty("time", Store.now());
				log.addProperty("income", "0");
				log.addProperty("expense", String.valueOf(n(o, "total")));
				log.addProperty("remark", "兑换商品，订单" + s(o, "no"));
				store.add("pointlogs", log);
			}
		}
		return result(r);
	}

	/** 2011 {orderinfoid}: the item is received (105/106 → 107); when every item is, the order is done (106). */
	JsonObject confirm(JsonObject m) {
		JsonObject i = store.get("orderitems", s(m, "orderinfoid"));
		if (i == null || !("105".equals(s(i, "status")) || "106".equals(s(i, "status")))) {
			return result("false");
		}
		i.addProperty("status", "107");
		steps(i).add(Store.now().substring(0, 16) + "_已签收");
		JsonObject o = store.get("orders", s(i, "order"));
		boolean all = true;
		for (JsonObject other : store.where("orderitems", "order", s(i, "order"))) {
			all &= "107".equals(s(other, "status"));
		}
		if (all && o != null) {
			o.addProperty("status", "106");
		}
		return result("true");
	}

	private static JsonArray steps(JsonObject item) {
		if (!item.has("steps") || !item.get("steps").isJsonArray()) {
			item.add("steps", new JsonArray());
		}
		return item.getAsJsonArray("steps");
	}

	/**
	 * 2013 {orderinfoid}: {channelname, expressorder, goodname, num, image, goodscore, context: "time_text,…" newest
	 * first ("" before shipping)}; an unknown item answers 3001.
	 */
	JsonObject logistics(JsonObject m) {
		JsonObject i = store.get("orderitems", s(m, "orderinfoid"));
		if (i == null) {
			return reply("3001", new JsonObject());
		}
		StringBuilder context = new StringBuilder();
		JsonArray steps = steps(i);
		for (int k = steps.size() - 1; k >= 0; k--) {
			context.append(context.length() > 0 ? "," : "").append(steps.get(k).getAsString());
		}
		JsonObject r = new JsonObject();
		r.addProperty("channelname", s(i, "channel"));
		r.addProperty("expressorder", s(i, "express"));
		r.addProperty("goodname", s(i, "title"));
		r.addProperty("num", String.valueOf(n(i, "quantity")));
		r.addProperty("image", s(i, "image"));
		r.addProperty("goodscore", String.valueOf(n(i, "points")));
		r.addProperty("context", context.toString());
		return ok(r);
	}

	// ---- 积分明细 ----

	/**
	 * 1009 {currentpage, num, userid}: the user's points log, newest first: {result "1", list[{time, income, expense,
	 * points: the balance after the entry}], pagenum}; result "0" for an unknown user. Balances count back from score.
	 */
	JsonObject pointLogs(JsonObject m) {
		JsonObject u = store.get("users", s(m, "userid"));
		if (u == null) {
			return result("0");
		}
		List<JsonObject> logs = new ArrayList<JsonObject>(store.where("pointlogs", "user", s(u, "id")));
		Collections.sort(logs, (a, b) -> s(b, "time").compareTo(s(a, "time")));
		int balance = n(u, "score");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject l : logs) {
			JsonObject o = new JsonObject();
			o.addProperty("time", s(l, "time"));
			o.addProperty("income", String.valueOf(n(l, "income")));
			o.addProperty("expense", String.valueOf(n(l, "expense")));
			o.addProperty("points", String.valueOf(balance));
			o.addProperty("remark", s(l, "remark"));
			rows.add(o);
			balance -= n(l, "income") - n(l, "expense");
		}
		JsonObject r = page(rows, m, "pagenum");
		r.addProperty("result", "1");
		return ok(r);
	}

	// ---- 彩票 ----

	/** Each paid order (104–106) earns one ticket; the tickets the user may still buy. */
	private int ticketsLeft(String user) {
		int paid = 0;
		for (JsonObject o : store.where("orders", "user", user)) {
			paid += Arrays.asList("104", "105", "106").contains(s(o, "status")) ? 1 : 0;
		}
		return paid - store.where("tickets", "user", user).size();
	}

	/** The draw of a day ("yyyy-MM-dd"): 6 red of 1..33 then 1 blue of 1..16, from a generator seeded by the day. */
	static int[] draw(String day) {
		Random r = new Random(day.hashCode());
		List<Integer> reds = new ArrayList<Integer>();
		for (int i = 1; i <= 33; i++) {
			reds.add(i);
		}
		Collections.shuffle(reds, r);
		int[] d = new int[7];
		for (int i = 0; i < 6; i++) {
			d[i] = reds.get(i);
		}
		d[6] = r.nextInt(16) + 1;
		return d;
	}

	/** Prize (yuan) for h red hits and blue hit b. */
	static int prize(int h, boolean b) {
		if (h == 6) {
			return b ? 5000000 : 100000;
		} else if (h == 5) {
			return b ? 3000 : 200;
		} else if (h == 4) {
			return b ? 200 : 10;
		} else if (h == 3 && b) {
			return 10;
		}
		return b ? 5 : 0;
	}

	/**
	 * 5001 {user, num, currentpage}: {isBuy "true", list []} while the user has a ticket to buy; else {isBuy "true",
	 * list [{ishit, createtime, hitmoney, content}]} of the bought tickets, newest first; else {isBuy "false"}.
	 * ishit "0" until the day after buying, then "1" (hitmoney "N.00元") or "2". content "|RRRRRRRRRRRR|BB": the app
	 * reads characters 1-12 and 14-15 of content.split("|"), which on this JVM has no leading empty element.
	 */
	JsonObject ticketStatus(JsonObject m) {
		String user = s(m, "user");
		List<JsonObject> tickets = new ArrayList<JsonObject>(store.where("tickets", "user", user));
		JsonObject r = new JsonObject();
		r.addProperty("isBuy", String.valueOf(ticketsLeft(user) > 0 || !tickets.isEmpty()));
		if (ticketsLeft(user) > 0) {
			r.add("list", new JsonArray());
		} else if (!tickets.isEmpty()) {
			Collections.sort(tickets, (a, b) -> s(b, "createtime").equals(s(a, "createtime")) ? n(b, "id") - n(a, "id")
					: s(b, "createtime").compareTo(s(a, "createtime")));
			String today = Store.now().substring(0, 10);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject t : tickets) {
				String[] rb = s(t, "content").split("\\|");
				String day = s(t, "createtime").substring(0, 10);
				JsonObject o = new JsonObject();
				o.addProperty("createtime", s(t, "createtime"));
				o.addProperty("content", "|" + rb[0].replace(",", "") + "|" + rb[1]);
				if (day.compareTo(today) >= 0) {
					o.addProperty("ishit", "0");
					o.addProperty("hitmoney", "");
				} else {
					int[] d = draw(day);
					TreeSet<Integer> win = new TreeSet<Integer>();
					for (int i = 0; i < 6; i++) {
						win.add(d[i]);
					}
					int hits = 0;
					for (String red : rb[0].split(",")) {
						hits += win.contains(Integer.parseInt(red)) ? 1 : 0;
					}
					int money = prize(hits, Integer.parseInt(rb[1]) == d[6]);
					o.addProperty("ishit", money > 0 ? "1" : "2");
					o.addProperty("hitmoney", money + ".00元");
				}
				rows.add(o);
			}
			r.add("list", page(rows, m, "pagenum").get("list"));
		}
		return ok(r);
	}

	/** 5002 {user, content: "01,05,10,12,21,33|16"}: six different reds of 1..33 and a blue of 1..16, while the user has a ticket to buy. */
	JsonObject buyTicket(JsonObject m) {
		String user = s(m, "user"), content = s(m, "content");
		boolean ok = ticketsLeft(user) > 0 && content.matches("\\d{1,2}(,\\d{1,2}){5}\\|\\d{1,2}");
		if (ok) {
			String[] rb = content.split("\\|");
			TreeSet<Integer> reds = new TreeSet<Integer>();
			for (String red : rb[0].split(",")) {
				reds.add(Integer.parseInt(red));
			}
			int blue = Integer.parseInt(rb[1]);
			ok = reds.size() == 6 && reds.first() >= 1 && reds.last() <= 33 && blue >= 1 && blue <= 16;
			if (ok) {
				StringBuilder sb = new StringBuilder();
				for (int red : reds) {
					sb.append(sb.length() > 0 ? "," : "").append(String.format("%02d", red));
				}
				JsonObject t = new JsonObject();
				t.addProperty("user", user);
				t.addProperty("createtime", Store.now());
				t.addProperty("content", sb + "|" + String.format("%02d", blue));
				store.add("tickets", t);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", ok ? "success" : "fail");
		return ok(r);
	}
}
