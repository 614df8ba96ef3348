/*
 * Drives the app's points cart, checkout, payment, address and order screens under the Robolectric
 * runner, against the server held by AppDriver. Helpers write carts, addresses, orders and order
 * items straight into server.store before a test logs in. The app then reads and changes those
 * same stored objects through its requests. A typical test opens a screen with logInTo, clicks
 * views, takes the started screen with next and hands results back with result. Because replies
 * arrive later, every check that depends on a reply goes through waitFor, and asserts look both at
 * the views and at the stored JSON, which tests also edit mid-run.
 */
package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bbeserver.StandInServer;
import bbeserver.Store;

import com.braneza.bbe.activity.CartActivityMainActivity;
import com.braneza.bbe.activity.CartMainActivity;
import com.braneza.bbe.activity.CartMoreMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.mall.AdressManagerActitivy;
import com.braneza.bbe.activity.mall.ChoiceTimeActivity;
import com.braneza.bbe.activity.mall.OrderConfirmActivity;
import com.braneza.bbe.activity.mall.OrderConfirmAgainActivity;
import com.braneza.bbe.activity.mall.OrderDetailActivity;
import com.braneza.bbe.activity.mall.OrderSussessActicity;
import com.braneza.bbe.activity.mall.OrderUnpayActivity;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.activity.mall.RegionActivity;
import com.braneza.bbe.activity.mall.cart.CartAddressActivity;
import com.braneza.bbe.activity.mall.cart.CartOrderSussessActicity;
import com.braneza.bbe.activity.mall.cart.ChoiceCartTimeActivity;
import com.braneza.bbe.activity.mall.cart.ProductCartDetailsActivity;
import com.braneza.bbe.activity.wo.AllOrdersActivity;
import com.braneza.bbe.activity.wo.ExchangeTicketActivity;
import com.braneza.bbe.activity.wo.LogisticsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Only carts, addresses and orders are added here, so the tests rely on the users, products and
 * the order with id 4 that the server holds before they start.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppDriver {

    /** Puts num pieces of the product into the user's cart on the server. */
    private void cart(String user, String product, int num) {
        // num is stored as a string, like every property these helpers write; cartNum reads it
        // back with Store.n.
        server.store.add("carts", props(new JsonObject(), "user", user, "product", product, "num", String.valueOf(num)));
    }

    /** The user's default address on the server (南山区, 深圳市, 广东省). */
    private void address(String user, String name) {
        // The address is marked default with isdefault "1", which is why the confirm screens in
        // later tests fill it without any clicks; its area code is what addressesOf reports.
        server.store.add("addresses", props(new JsonObject(), "user", user, "name", name, "mobile", "13900000000", "address", "科技园路2号",
                "province", "44", "city", "4403", "area", "440305", "isdefault", "1"));
    }

    /**
     * Returns the quantity of the user's first cart row for the product, or 0 when there is none,
     * which is how tests see that a delete or an order reached the server.
     */
    private int cartNum(String user, String product) {
        for (JsonObject c : server.store.where("carts", "user", user)) {
            if (Store.s(c, "product").equals(product)) {
                return Store.n(c, "num");
            }
        }
        return 0;
    }

    /** The rows the list holds (headers and footers left out). */
    private static int count(ListView list) {
        // The adapter's count includes header and footer views, so both are subtracted; a list
        // with no adapter yet counts as empty, so waitFor can poll before the first reply arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row at the position (headers left out) as the list's adapter binds it now. */
    private static View row(ListView list, int position) {
        // Waits for the row, then asks the adapter for a new view with no recycled one, so texts
        // and click listeners reflect the data bound at this moment. Clicks on that view reach the
        // listeners the adapter set, although the view is never attached to the list.
        waitFor("row " + position, () -> count(list) > position);
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static void waitText(Activity a, int id, String text) {
        // The text must match exactly, so totals built with total() must agree character for
        // character.
        waitFor(text, () -> text.equals(text(a, id)));
    }

    private static void waitToast(String text) {
        // Only the latest toast is read, so a wait for text that is already the latest toast ends
        // at once.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets replies still on the way come in. */
    private static void settle() {
        // Waits on a deadline half a second ahead rather than on a view, for steps where no change
        // on screen marks that the pending replies have come.
        long end = System.currentTimeMillis() + 500;
        waitFor("the replies", () -> System.currentTimeMillis() > end);
    }

    /**
     * For example, total(3, 760) gives the footer line for three pieces worth 760 points.
     */
    private static String total(int pieces, int points) {
        return "共" + pieces + "件商品，合计积分：" + points;
    }

    /** Hands the finished activity's result to the activity that started it for a result. */
    private static void result(Activity from, Activity to) {
        // Waiting for isFinishing means finish has run and the result is set. The finished
        // activity's intent identifies the request, and its result code and data are delivered to
        // the starter's onActivityResult.
        waitFor(from.getClass().getSimpleName() + " done", from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** In the address manager: a new address, its region picked province, city and area (the rows' positions). */
    private static void newAddress(AdressManagerActitivy manager, String name, String mobile, String detail, int... region) {
        // The form is saved only after pickRegion has brought the region back. The wait on the
        // success toast makes sure the server stored the address before the caller looks at the
        // list.
        manager.findViewById(R.id.btnNewAddress).performClick();
        ((EditText) manager.findViewById(R.id.etAddressName)).setText(name);
        ((EditText) manager.findViewById(R.id.etAddressMobile)).setText(mobile);
        ((EditText) manager.findViewById(R.id.etAddressDetail)).setText(detail);
        pickRegion(manager, region);
        manager.findViewById(R.id.btnSaveAddress).performClick();
        waitToast("提交成功");
    }

    /**
     * Each level of the picker refills one list. For region 1, 0, 1, the loop clicks the second
     * province, then the first city, then the second area.
     */
    private static void pickRegion(AdressManagerActitivy manager, int... region) {
        manager.findViewById(R.id.tvAddressRegion).performClick();
        RegionActivity picker = next(manager, RegionActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.lvRegion);
        String before = "";
        for (int position : region) {
            String shown = before;
            // shown is a copy for each pass because the lambda needs an effectively final value.
            // The loop waits until the first row differs from the previous level and the list is
            // long enough for the position.
            waitFor("regions", () -> count(list) > position && !texts(row(list, 0)).equals(shown));
            before = texts(row(list, 0));
            list.performItemClick(row(list, position), position, position);
        }
        // The picker finishes after the last level, and its result goes to the manager, which
        // fills the region field.
        result(picker, manager);
    }

    /** An order of the user on the server, made hours ago, its items ("product x quantity") in the order's status. */
    private JsonObject order(String user, String status, int hours, String... lines) {
        // The id is taken first so that each item added below can point at the order, and the
        // order is stored last.
        JsonObject o = new JsonObject();
        String id = server.store.nextId("orders");
        List<JsonObject> addresses = server.store.where("addresses", "user", user);
        // Setting the date back by hours lets tests control age: lists here show newer orders
        // first, and 24 * 35 hours puts an order in the month tab.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600000L));
        int total = 0;
        for (String line : lines) {
            // Each line is split on "x": "303x3" gives product 303, quantity 3, and at 1500 points
            // each adds 4500 to the total.
            JsonObject p = server.store.get("products", line.split("x")[0]);
            // A product whose special flag is "1" is charged points_special, otherwise points;
            // product 304 therefore counts 250 rather than 300.
            int price = Store.n(p, "1".equals(Store.s(p, "special")) ? "points_special" : "points"), num = Integer.parseInt(line.split("x")[1]);
            server.store.add("orderitems", props(new JsonObject(), "order", id, "product", Store.s(p, "id"), "title", Store.s(p, "title"),
                    "points", String.valueOf(price), "quantity", String.valueOf(num), "status", status, "channel", "顺丰速运", "express", "SF" + id));
            total += price * num;
        }
        // The order number is BBE followed by 10000 plus the id, so id 4 gives BBE10004. The
        // address is the user's first stored one, or an empty string if the user has none.
        return server.store.add("orders", props(o, "id", id, "no", "BBE" + (10000 + Integer.parseInt(id)), "user", user, "date", date,
                "status", status, "total", String.valueOf(total), "address", addresses.isEmpty() ? "" : Store.s(addresses.get(0), "id"),
                "timetype", "2", "paytype", "101"));
    }

    private static JsonObject props(JsonObject o, String... kv) {
        // Keys and values come in turn, each stored as a JSON string, so numbers are read back
        // with Store.n; a repeated key replaces the earlier value.
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The order's items on the server; the first gets the shipping steps given. */
    private List<JsonObject> items(JsonObject order, String... steps) {
        // Returns the stored item objects, so callers can later read the status the app writes.
        // Only the first item gets steps, and an order with no items fails at get(0).
        List<JsonObject> items = server.store.where("orderitems", "order", Store.s(order, "id"));
        JsonArray a = new JsonArray();
        for (String step : steps) {
            a.add(step);
        }
        items.get(0).add("steps", a);
        return items;
    }

    private static String orderNo(ListView list, int position) {
        // Drops the row's label, leaving only the number, for example BBE10004.
        return text(row(list, position), R.id.layout1unpaytext_ordernum).replace("订单号：", "");
    }

    /** From the me tab of the cart-activity screen. */
    private static <T extends Activity> T meTab(CartActivityMainActivity main, int button, Class<T> screen) {
        // The buttons of the fifth tab exist only once it is shown, so the wait comes before the
        // click.
        main.findViewById(R.id.linFive_cart).performClick();
        waitFor("the me tab", () -> main.findViewById(button) != null);
        main.findViewById(button).performClick();
        return next(main, screen);
    }

    @Test
    public void pointsScreenCart() {
        cart("10003", "304", 2); // 250 special (300)
        cart("10003", "305", 1); // 260
        IntagralMainActivity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        main.findViewById(R.id.linThree_in).performClick();
        // 2 × 250 for 304 plus 260 for 305 gives three pieces and 760.
        waitText(main, R.id.tvTotalPoint_in, total(3, 760));
        ListView list = (ListView) main.findViewById(R.id.lvOrderP_in);
        assertTrue(texts(row(list, 0)).contains("保温杯500毫升"));
        // Row 0 is 305, so plus takes it to 2: four pieces and 760 + 260 = 1020, and the server
        // quantity follows.
        row(list, 0).findViewById(R.id.btnPlusNum).performClick();
        waitText(main, R.id.tvTotalPoint_in, total(4, 1020));
        assertEquals(2, cartNum("10003", "305"));
        // Row 1 is 304; minus takes it to 1 on the server, so the footer shows 1020 - 250 = 770.
        row(list, 1).findViewById(R.id.btnSubNum).performClick();
        waitFor("minus", () -> cartNum("10003", "304") == 1);
        waitText(main, R.id.tvTotalPoint_in, total(3, 770));
        row(list, 1).findViewById(R.id.btnSubNum).performClick(); // 1 is the least: nothing sent
        // Unchecking row 1 takes its 250 out of the footer while the row stays, giving two pieces
        // and 520.
        row(list, 1).findViewById(R.id.img_item_jiesuan).performClick();
        waitText(main, R.id.tvTotalPoint_in, total(2, 520));
        // A long click asks for confirmation before the row is deleted on the server.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        confirm();
        waitToast("删除成功");
        waitFor("one row", () -> count(list) == 1);
        assertEquals(0, cartNum("10003", "304"));
        // Clearing deletes the user's remaining cart rows, and the empty view replaces the list.
        main.findViewById(R.id.imag_detelete_in).performClick();
        confirm();
        waitToast("清空成功");
        waitFor("the empty cart", () -> main.findViewById(R.id.rlEmptyCart_in).isShown());
        assertEquals(0, server.store.where("carts", "user", "10003").size());
        // The empty-cart button opens the main screen again on its mall tab.
        main.findViewById(R.id.butGoProducts_in).performClick();
        IntagralMainActivity again = next(main, IntagralMainActivity.class);
        waitFor("the mall tab", () -> again.findViewById(R.id.product_viewpager) != null && again.findViewById(R.id.product_viewpager).isShown());
    }

    @Test
    public void checkOutChecksSelectionAndBalance() {
        cart("10002", "303", 2); // 1500
        cart("10002", "304", 1); // 250: 3250 in all, above the 3000 points
        CartActivityMainActivity main = logInTo(CartActivityMainActivity.class, "贝贝易员工社区", "lina@bbe.example");
        main.findViewById(R.id.linThree_cart).performClick();
        // Two of 303 at 1500 plus one 304 at 250 gives 3250.
        waitText(main, R.id.tvTotalPoint_cart, total(3, 3250));
        // This button toggles the selection of all rows; the first press clears every check, so
        // nothing is counted.
        main.findViewById(R.id.btndelete_cart_cart).performClick();
        waitText(main, R.id.tvTotalPoint_cart, total(0, 0));
        main.findViewById(R.id.btnorderSumbit_cart).performClick();
        waitToast("请先选择商品");
        // The second press selects all again, and submit is refused because 3250 is above the
        // user's 3000 points.
        main.findViewById(R.id.btndelete_cart_cart).performClick();
        main.findViewById(R.id.btnorderSumbit_cart).performClick();
        waitToast("您的积分不足");
        // Row 0 is 304; without its 250 the total is exactly 3000, which the balance check lets
        // through.
        row((ListView) main.findViewById(R.id.lvOrderP_cart), 0).findViewById(R.id.img_item_jiesuan).performClick();
        waitText(main, R.id.tvTotalPoint_cart, total(2, 3000));
        main.findViewById(R.id.btnorderSumbit_cart).performClick();
        OrderConfirmAgainActivity confirm = next(main, OrderConfirmAgainActivity.class);
        // The confirm screen shows only the checked rows and fills the default address on its own.
        assertEquals("3000", text(confirm, R.id.text_total_bottom));
        assertEquals("2件", text(confirm, R.id.text_goods_num));
        waitText(confirm, R.id.tvNames, "李娜"); // the default address
        assertEquals("深南大道100号", text(confirm, R.id.tvDetailAddress));
    }

    @Test
    public void confirmOrderFromTheProductsCart() {
        cart("10003", "306", 1); // 150 special (180)
        IntagralMainActivity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        main.findViewById(R.id.linTwo_in).performClick();
        waitFor("the mall", () -> main.findViewById(R.id.listview_hot) != null);
        ListView hot = (ListView) main.findViewById(R.id.listview_hot);
        hot.performItemClick(row(hot, 0), 1, 1); // 坚果大礼包, 220
        ProductDetailsActivity product = next(main, ProductDetailsActivity.class);
        waitText(product, R.id.tvDTitle, "坚果大礼包");
        product.findViewById(R.id.btnExchangNow).performClick();
        // Exchange now puts one piece into the server cart rather than ordering at once.
        waitFor("in the cart", () -> cartNum("10003", "310") == 1);
        product.findViewById(R.id.imag_includcar).performClick();
        OrderConfirmActivity cart = next(product, OrderConfirmActivity.class);
        // 150 for 306 plus 220 for 310 gives 370.
        waitText(cart, R.id.tvTotalPoint, total(2, 370));
        settle(); // the cart is asked for on create and on resume, the balance on create
        cart.findViewById(R.id.btndelete_cart).performClick(); // none selected
        waitText(cart, R.id.tvTotalPoint, total(0, 0));
        row((ListView) cart.findViewById(R.id.lvOrderP), 1).findViewById(R.id.img_item_jiesuan).performClick(); // 午睡枕
        waitText(cart, R.id.tvTotalPoint, total(1, 150));
        // In delete mode the submit button deletes the checked rows; the row left is then counted
        // again at 220.
        cart.findViewById(R.id.imag_detelete).performClick(); // delete mode
        cart.findViewById(R.id.btnorderSumbit).performClick();
        waitToast("删除成功");
        waitText(cart, R.id.tvTotalPoint, total(1, 220));
        assertEquals(0, cartNum("10003", "306"));
        cart.findViewById(R.id.imag_detelete).performClick(); // back to exchange
        cart.findViewById(R.id.btnorderSumbit).performClick();
        OrderConfirmAgainActivity confirm = next(cart, OrderConfirmAgainActivity.class);
        // The user has no address yet, so submit only shows a toast.
        confirm.findViewById(R.id.btn_submit).performClick();
        waitToast("请填写收货地址");
        confirm.findViewById(R.id.btnAddAddress).performClick();
        AdressManagerActitivy manager = next(confirm, AdressManagerActitivy.class);
        // Positions 0, 0, 0 pick the first province, city and area.
        newAddress(manager, "王芳", "13800000003", "科技园路1号", 0, 0, 0);
        ListView addresses = (ListView) manager.findViewById(R.id.lvAddress);
        // In a manager opened from the confirm screen, tapping an address picks it and finishes
        // the manager.
        addresses.performItemClick(row(addresses, 0), 0, 0);
        result(manager, confirm);
        assertEquals("王芳", text(confirm, R.id.tvNames));
        confirm.findViewById(R.id.mall_choiceTime).performClick();
        ChoiceTimeActivity time = next(confirm, ChoiceTimeActivity.class);
        // relay2 picks the weekday-only option, which comes back as the shown text.
        time.findViewById(R.id.relay2).performClick();
        result(time, confirm);
        assertEquals("只工作日送货", text(confirm, R.id.sendTime));
        confirm.findViewById(R.id.mall_choiceTime).performClick();
        ChoiceTimeActivity back = next(confirm, ChoiceTimeActivity.class);
        back.onBackPressed(); // back to this order, with no second order screen opened
        assertTrue(back.isFinishing() && shadowOf(back).getNextStartedActivity() == null);
        confirm.findViewById(R.id.mall_choiceTime).performClick();
        ChoiceTimeActivity time2 = next(confirm, ChoiceTimeActivity.class);
        ((EditText) time2.findViewById(R.id.edit4)).setText("周六上午");
        time2.findViewById(R.id.timeSave).performClick();
        result(time2, confirm);
        assertEquals("周六上午", text(confirm, R.id.sendTime));
        EditText remark = (EditText) confirm.findViewById(R.id.teTimes);
        // The remark starts at 31 characters: the nine-character phrase three times plus four
        // more.
        remark.setText("请放在前台，谢谢。请放在前台，谢谢。请放在前台，谢谢。请放在前");
        remark.setSelection(remark.length());
        // The 32nd character is refused with a toast, and the text stays at 31.
        remark.append("台");
        waitToast("备注不能超过32个字");
        assertEquals(31, remark.length());
        confirm.findViewById(R.id.btn_submit).performClick();
        OrderSussessActicity done = next(confirm, OrderSussessActicity.class);
        // The order is read only after submit, since the success screen must show the number the
        // server gave it.
        JsonObject order = server.store.where("orders", "user", "10003").get(0);
        assertEquals(Store.s(order, "no"), text(done, R.id.tvOrderNo));
        assertEquals("220", text(done, R.id.tvPayPoint));
        assertEquals("4 周六上午 " + remark.getText() + " 王芳 220",
                String.join(" ", Store.s(order, "timetype"), Store.s(order, "timedesc"), Store.s(order, "remark"),
                        Store.s(order, "shipman"), Store.s(order, "total")));
        // Ordering removes the ordered product from the server cart.
        assertEquals(0, cartNum("10003", "310"));
    }

    @Test
    public void payWithPoints() {
        address("10003", "王芳");
        cart("10003", "312", 2); // 460 each, 1 in stock
        IntagralMainActivity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        main.findViewById(R.id.linThree_in).performClick();
        // Two pieces at 460 give 920.
        waitText(main, R.id.tvTotalPoint_in, total(2, 920));
        main.findViewById(R.id.btnorderSumbit_in).performClick();
        OrderConfirmAgainActivity confirm = next(main, OrderConfirmAgainActivity.class);
        waitText(confirm, R.id.tvNames, "王芳");
        confirm.findViewById(R.id.btn_submit).performClick();
        OrderSussessActicity done = next(confirm, OrderSussessActicity.class);
        JsonObject user = server.store.get("users", "10003");
        JsonObject product = server.store.get("products", "312");
        JsonObject order = server.store.where("orders", "user", "10003").get(0);
        user.addProperty("score", "500"); // spent elsewhere since the login
        // 500 points is below 920, so the server refuses the payment.
        pay(done, "积分不足，支付失败");
        user.addProperty("score", "1200");
        // With 1200 points, the next check to fail is stock, since 2 are ordered and 1 is left.
        pay(done, "商品库存不足");
        order.addProperty("status", "103"); // cancelled on another device
        pay(done, "支付失败");
        order.addProperty("status", "104"); // paid on another device
        pay(done, "该订单已支付");
        order.addProperty("status", "101");
        // Back to unpaid with 5 in stock, the payment goes through: 1200 - 920 leaves 280 points,
        // the stock drops to 3 and the status becomes 104.
        product.addProperty("stock", "5");
        pay(done, "支付成功");
        assertTrue(done.findViewById(R.id.tlExSuccess).isShown());
        assertEquals(Store.s(order, "no"), text(done, R.id.tvOrderNoo));
        assertEquals("280 104 3", Store.s(user, "score") + " " + Store.s(order, "status") + " " + Store.s(product, "stock"));
        assertEquals("继续逛逛", text(done, R.id.btnProducts));
        // Continue shopping opens the points main screen; the detail button passes the order
        // number as the extra no.
        done.findViewById(R.id.btnProducts).performClick();
        next(done, IntagralMainActivity.class);
        done.findViewById(R.id.btnOrderDetail).performClick();
        OrderDetailActivity detail = next(done, OrderDetailActivity.class);
        assertEquals(Store.s(order, "no"), detail.getIntent().getStringExtra("no"));
    }

    private static void pay(Activity done, String message) {
        done.findViewById(R.id.btnPay).performClick();
        confirm();
        waitToast(message);
    }

    private List<String> addressesOf(String user) {
        // Gives one line per address in store order: name, area code, detail and default flag, the
        // flag being 1 only for the default.
        List<String> out = new ArrayList<String>();
        for (JsonObject a : server.store.where("addresses", "user", user)) {
            out.add(Store.s(a, "name") + " " + Store.s(a, "area") + " " + Store.s(a, "address") + " " + Store.s(a, "isdefault"));
        }
        return out;
    }

    @Test
    public void manageAddresses() {
        CartActivityMainActivity main = logInTo(CartActivityMainActivity.class, "贝贝易员工社区", "lina@bbe.example");
        AdressManagerActitivy manager = meTab(main, R.id.llAddress_in, AdressManagerActitivy.class);
        ListView list = (ListView) manager.findViewById(R.id.lvAddress);
        // A row shows name, mobile and detail, each followed by a newline; the select mark is
        // visible only on the default.
        assertEquals("李娜\n13800000002\n深南大道100号\n", texts(row(list, 0)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btnselect).getVisibility());
        manager.findViewById(R.id.btnNewAddress).performClick();
        ((EditText) manager.findViewById(R.id.etAddressName)).setText("李娜");
        manager.findViewById(R.id.btnSaveAddress).performClick();
        // Saving with only a name is refused with a toast.
        waitToast("输入内容不能为空");
        // Back leaves the form for the list, so newAddress can open a new form.
        manager.onBackPressed();
        newAddress(manager, "李娜（北京）", "13800000012", "建国路88号", 1, 0, 1); // 北京市 北京市 朝阳区
        waitFor("two rows", () -> count(list) == 2);
        // The new address is not the default, and its area code follows from the picked positions.
        assertEquals(Arrays.asList("李娜 440304 深南大道100号 1", "李娜（北京） 110105 建国路88号 0"), addressesOf("10002"));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btnselect).getVisibility());
        list.performItemClick(row(list, 1), 1, 1); // edit
        ((EditText) manager.findViewById(R.id.etAddressDetail)).setText("建国路99号");
        // Choosing 1, 0, 0 changes the area code to 110108.
        pickRegion(manager, 1, 0, 0); // 海淀区
        manager.findViewById(R.id.btnSaveAddress).performClick();
        waitFor("edited", () -> addressesOf("10002").get(1).equals("李娜（北京） 110108 建国路99号 0"));
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        // Item 2 of the long-click menu makes the address the default; the list then shows it
        // first with the select mark.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // the default
        waitFor("the new default", () -> addressesOf("10002").get(1).endsWith(" 1"));
        waitFor("listed first", () -> texts(row(list, 0)).startsWith("李娜（北京）") && row(list, 0).findViewById(R.id.btnselect).getVisibility() == View.VISIBLE);
        // Row 1 is now the former default, which item 1 deletes after confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // delete
        confirm();
        waitToast("删除成功");
        waitFor("one row", () -> count(list) == 1);
        // Only the edited address is left, and it keeps the default flag.
        assertEquals(Arrays.asList("李娜（北京） 110108 建国路99号 1"), addressesOf("10002"));
    }

    @Test
    public void cartSiteOrderIsConfirmedAndPaid() {
        CartMoreMainActivity main = logInTo(CartMoreMainActivity.class, "贝贝易礼品卡", "13800000005");
        waitFor("the tiles", () -> main.findViewById(R.id.lvcartfour) != null);
        // The first tile of the first row opens its product.
        row((ListView) main.findViewById(R.id.lvcartfour), 0).findViewById(R.id.good_item_layout1).performClick();
        ProductCartDetailsActivity product = next(main, ProductCartDetailsActivity.class);
        waitText(product, R.id.tvDTitle_cart, "智能手环"); // 1500 of the 2000 points
        product.findViewById(R.id.btnExchangNow_cart).performClick();
        // Exchange now goes straight to the confirm screen, with the default address filled.
        CartAddressActivity confirm = next(product, CartAddressActivity.class);
        waitText(confirm, R.id.tvNames, "赵强");
        confirm.findViewById(R.id.mall_choiceTime).performClick();
        ChoiceCartTimeActivity time = next(confirm, ChoiceCartTimeActivity.class);
        // relay3_cart picks the weekends and holidays option, stored below as timetype 3.
        time.findViewById(R.id.relay3_cart).performClick();
        result(time, confirm);
        assertEquals("只双休日、节假日送货", text(confirm, R.id.sendTime));
        confirm.findViewById(R.id.btn_submit).performClick();
        CartOrderSussessActicity done = next(confirm, CartOrderSussessActicity.class);
        JsonObject order = server.store.where("orders", "user", "10005").get(0);
        assertEquals(Store.s(order, "no"), text(done, R.id.tvOrderNo_cart));
        done.findViewById(R.id.btnPay_cart).performClick();
        confirm();
        waitToast("支付成功");
        assertTrue(done.findViewById(R.id.tlExSuccess_cart).isShown());
        // 2000 - 1500 leaves 500 points, which is also saved in the app's preferences as
        // staffPoints.
        assertEquals("500 104 3 1500", Store.s(server.store.get("users", "10005"), "score") + " " + Store.s(order, "status")
                + " " + Store.s(order, "timetype") + " " + Store.s(order, "total"));
        assertEquals("500", prefs().getString("staffPoints", ""));
        assertEquals("兑换彩票", text(done, R.id.btnProducts_cart)); // 102 among the codes
        done.findViewById(R.id.btnOrderDetail_cart).performClick();
        // The detail button returns to the main screen and asks for its second tab through the
        // tab_in extra.
        assertEquals("tab_two", next(done, CartMoreMainActivity.class).getIntent().getStringExtra("tab_in"));
    }

    @Test
    public void cartSiteOrderCarriesItsTotalToTheBalanceCheck() {
        address("10006", "孙丽");
        CartMainActivity main = logInTo(CartMainActivity.class, "贝贝易礼品卡", "13800000006"); // 800 points
        ListView tiles = (ListView) main.findViewById(R.id.goods_listview_cart);
        waitFor("the goods", () -> count(tiles) == 6);
        // Each list row holds two tiles, so both are searched for the product by the text they
        // show.
        for (int i = 0; i < count(tiles); i++) {
            for (int tile : new int[] { R.id.good_item_layout1, R.id.good_item_layout2 }) {
                if (texts(row(tiles, i).findViewById(tile)).contains("蓝牙耳机")) {
                    row(tiles, i).findViewById(tile).performClick();
                }
            }
        }
        ProductCartDetailsActivity product = next(main, ProductCartDetailsActivity.class);
        waitText(product, R.id.tvDTitle_cart, "蓝牙耳机");
        product.findViewById(R.id.btnExchangNow_cart).performClick();
        CartAddressActivity confirm = next(product, CartAddressActivity.class);
        assertEquals("the special price", "990", text(confirm, R.id.text_total_bottom));
        waitText(confirm, R.id.tvNames, "孙丽");
        confirm.findViewById(R.id.btn_submit).performClick();
        CartOrderSussessActicity done = next(confirm, CartOrderSussessActicity.class);
        done.findViewById(R.id.btnPay_cart).performClick();
        // 990 is above the user's 800 points; the expected text comes from the app's string
        // resources.
        waitToast(done.getString(R.string.cart_integral_not_enough));
    }

    @Test
    public void ordersByStatusCancelPayAndRemind() {
        JsonObject dear = order("10002", "101", 0, "303x3"); // 4500, above the 3000 points
        // Eleven cheap orders, one to eleven hours old, come after the newest dear order, filling
        // a first page of ten and leaving one for the second page.
        List<JsonObject> cheap = new ArrayList<JsonObject>();
        for (int i = 1; i <= 11; i++) {
            cheap.add(order("10002", "101", i, "305x1"));
        }
        CartActivityMainActivity main = logInTo(CartActivityMainActivity.class, "贝贝易员工社区", "lina@bbe.example");
        Activity unpaid = meTab(main, R.id.btnUnPay_in, OrderUnpayActivity.class);
        assertEquals("待付款订单", text(unpaid, R.id.title_text));
        ListView list = (ListView) unpaid.findViewById(R.id.orders_unpays_listview);
        waitFor("page 1", () -> count(list) == 10);
        // The dear order is the newest, so it heads the list.
        assertEquals(Store.s(dear, "no"), orderNo(list, 0));
        row(list, 0).findViewById(R.id.unpaybtn_exchange).performClick();
        OrderSussessActicity pay = next(unpaid, OrderSussessActicity.class);
        assertEquals("4500", text(pay, R.id.tvPayPoint));
        // 4500 is above the 3000 points, so paying is refused.
        pay.findViewById(R.id.btnPay).performClick();
        waitToast("您的积分不足");
        // Row 1 is the first cheap order; cancelling sets it to 103 and reloads, which moves the
        // next cheap order up to row 1.
        row(list, 1).findViewById(R.id.unpaybtn_cancal).performClick();
        waitToast("操作成功");
        assertEquals("103", Store.s(cheap.get(0), "status"));
        waitFor("reloaded", () -> orderNo(list, 1).equals(Store.s(cheap.get(1), "no")));
        // The second page brings the oldest cheap order and is added after the ten rows shown
        // rather than replacing them.
        loadMore(list);
        waitFor("page 2 appended", () -> count(list) == 11 && orderNo(list, 10).equals(Store.s(cheap.get(10), "no")));
        row(list, 10).findViewById(R.id.unpaybtn_exchange).performClick();
        // Paying 260 out of 3000 leaves 2740 points and sets the order to 104.
        pay(next(unpaid, OrderSussessActicity.class), "支付成功");
        assertEquals("2740 104", Store.s(server.store.get("users", "10002"), "score") + " " + Store.s(cheap.get(10), "status"));
        // The position passed is one more than the row index, as in the other item clicks on these
        // lists.
        list.performItemClick(row(list, 10), 11, 0);
        assertEquals(Store.s(cheap.get(10), "no"), next(unpaid, OrderDetailActivity.class).getIntent().getStringExtra("no"));

        // Two orders now await shipping: the one just paid and BBE10004, the order with id 4.
        Activity unshipped = meTab(main, R.id.btnUnSend_in, OrderUnpayActivity.class);
        ListView toShip = (ListView) unshipped.findViewById(R.id.orders_unpays_listview);
        waitFor("the unshipped", () -> count(toShip) == 2 && orderNo(toShip, 1).equals("BBE10004"));
        View remind = row(toShip, 1).findViewById(R.id.unpaybtn_exchange);
        assertEquals("提醒发货", ((TextView) remind).getText().toString());
        // Reminding only shows a dialog.
        remind.performClick();
        assertEquals("已提醒卖家尽快发货", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Activity shipping = meTab(main, R.id.btnUnRec_in, OrderUnpayActivity.class);
        // No order has the shipping status, so the empty view is shown.
        waitFor("none shipping", () -> shipping.findViewById(R.id.re_null).isShown());
    }

    @Test
    public void allOrdersRecentAndLastMonth() {
        JsonObject recent = order("10002", "105", 2, "304x1");
        JsonObject unpaid = order("10002", "101", 24 * 35, "305x1");
        order("10002", "106", 24 * 40, "310x2");
        CartActivityMainActivity main = logInTo(CartActivityMainActivity.class, "贝贝易员工社区", "lina@bbe.example");
        Activity all = meTab(main, R.id.liner_mydingdan_in, AllOrdersActivity.class);
        ListView lastly = (ListView) all.findViewById(R.id.all_listview);
        ListView month = (ListView) all.findViewById(R.id.all_listview_month);
        // The recent tab holds the two-hour-old order and BBE10004; the orders 35 and 40 days old
        // are left for the month tab.
        waitFor("the recent orders", () -> count(lastly) == 2);
        assertEquals(Arrays.asList(Store.s(recent, "no"), "BBE10004"), Arrays.asList(orderNo(lastly, 0), orderNo(lastly, 1)));
        settle(); // a cancel reloads the tab whose reply came last
        all.findViewById(R.id.btnmonths).performClick();
        waitFor("last month's orders", () -> count(month) == 2);
        assertEquals(Store.s(unpaid, "no"), orderNo(month, 0));
        // Cancelling the unpaid order relabels its row in place.
        row(month, 0).findViewById(R.id.unpaybtn_cancal).performClick();
        waitToast("操作成功");
        waitFor("cancelled", () -> text(row(month, 0), R.id.text_orderstatus).equals("已取消"));
        // The cancel does not change the recent tab.
        assertEquals(2, count(lastly));
        assertEquals(Store.s(recent, "no"), orderNo(lastly, 0));
        month.performItemClick(row(month, 1), 2, 0);
        assertEquals(orderNo(month, 1), next(all, OrderDetailActivity.class).getIntent().getStringExtra("no"));
        order("10002", "101", 24, "305x1"); // made a day ago elsewhere, so listed before BBE10004 (104)
        all.findViewById(R.id.btnlastly).performClick();
        waitFor("three recent orders", () -> count(lastly) == 3);
        ListAdapter rows = ((HeaderViewListAdapter) lastly.getAdapter()).getWrappedAdapter();
        View reused = rows.getView(1, rows.getView(2, null, lastly), lastly); // BBE10004's row scrolled back to the new order
        // The reused row must show the unpaid buttons rather than keep those bound for BBE10004.
        assertEquals("取消订单 去兑换", text(reused, R.id.unpaybtn_cancal) + " " + text(reused, R.id.unpaybtn_exchange));
    }

    @Test
    public void orderDetailConfirmsReceiptAndTracks() {
        JsonObject order = order("10002", "105", 1, "301x1", "306x2"); // 990 + 300
        // Only the first item gets tracking steps, so the second opens the empty logistics view.
        List<JsonObject> items = items(order, "2025-06-01 09:00_商品已出库", "2025-06-02 08:10_派送中");
        CartActivityMainActivity main = logInTo(CartActivityMainActivity.class, "贝贝易员工社区", "lina@bbe.example");
        Activity shipping = meTab(main, R.id.btnUnRec_in, OrderUnpayActivity.class);
        ListView list = (ListView) shipping.findViewById(R.id.orders_unpays_listview);
        list.performItemClick(row(list, 0), 1, 0);
        OrderDetailActivity detail = next(shipping, OrderDetailActivity.class);
        waitText(detail, R.id.tvTno, Store.s(order, "no"));
        // The address joins the province, city and area names with the detail; 1290 is the order
        // total.
        assertEquals("李娜 广东省深圳市福田区深南大道100号 1290 已发货 只工作日送货 积分支付", String.join(" ", text(detail, R.id.tvReName),
                text(detail, R.id.tvReAddress), text(detail, R.id.tvpoints), text(detail, R.id.status), text(detail, R.id.time),
                text(detail, R.id.zhifu)));
        ListView rows = (ListView) detail.findViewById(R.id.listview);
        assertEquals(2, count(rows));
        // Each item row shows both the logistics and the receipt buttons until receipt is
        // confirmed.
        assertEquals("蓝牙耳机\n积分：990\n数量：\n1\n查看物流\n确认收货\n", texts(row(rows, 0)));
        row(rows, 0).findViewById(R.id.btnwuliu).performClick();
        LogisticsActivity steps = next(detail, LogisticsActivity.class);
        ListView stepList = (ListView) steps.findViewById(R.id.listview_wuliu);
        waitFor("the steps", () -> count(stepList) == 2);
        // The later step comes first in the list.
        assertTrue(texts(row(stepList, 0)).contains("派送中"));
        assertEquals("顺丰速运", text(steps, R.id.wuliuname));
        row(rows, 1).findViewById(R.id.btnwuliu).performClick();
        LogisticsActivity none = next(detail, LogisticsActivity.class);
        waitFor("no steps", () -> none.findViewById(R.id.wuliu_null).isShown());
        row(rows, 0).findViewById(R.id.btnsure).performClick();
        waitToast("操作成功");
        // Confirming receipt sets that item to 107 on the server, and the reloaded row hides its
        // receipt button.
        assertEquals("107", Store.s(items.get(0), "status"));
        waitFor("received", () -> row((ListView) detail.findViewById(R.id.listview), 0).findViewById(R.id.btnsure).getVisibility() == View.GONE);
        assertTrue(detail.findViewById(R.id.rldetail_getticket).isShown()); // lina's codes hold 102
        detail.findViewById(R.id.btngetticket).performClick();
        assertEquals(ExchangeTicketActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The handler for 2007 is replaced so that the next reply holds a detail with only no.
        JsonObject partial = new JsonObject(); // a detail that lacks its other keys
        partial.addProperty("no", Store.s(order, "no"));
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "1");
        reply.add("detail", partial);
        server.trans("2007", m -> StandInServer.ok(reply));
        list.performItemClick(row(list, 0), 1, 0);
        OrderDetailActivity unfilled = next(shipping, OrderDetailActivity.class);
        // After the reply is answered, the new detail screen is expected to leave its order number
        // empty.
        answerRequests();
        assertEquals("", text(unfilled, R.id.tvTno));
    }

    @Test
    public void cartScreenWithPointsShowsTheGoods() {
        CartMainActivity main = logInTo(CartMainActivity.class, "贝贝易礼品卡", "13800000006");
        ListView tiles = (ListView) main.findViewById(R.id.goods_listview_cart);
        waitFor("the goods, two a row", () -> count(tiles) == 6);
        // With points, the goods list shows two goods to a row, and the lscro view stays hidden.
        assertTrue(tiles.isShown() && !main.findViewById(R.id.lscro).isShown());
    }

    @Test
    public void cartScreenWithoutPointsShowsTheLatestOrder() {
        // With zero points the screen shows an order instead of goods: the unpaid order is newer
        // but left out, so the shipped one is shown.
        server.store.get("users", "10006").addProperty("score", "0");
        address("10006", "陈静");
        order("10006", "106", 48, "310x1");
        JsonObject shipped = order("10006", "105", 24, "304x1", "308x2");
        List<JsonObject> items = items(shipped, "2025-06-02 08:10_派送中");
        order("10006", "101", 1, "305x1"); // unpaid: not shown
        CartMainActivity main = logInTo(CartMainActivity.class, "贝贝易礼品卡", "13800000006");
        waitText(main, R.id.tvTno_cart, Store.s(shipped, "no"));
        assertEquals("陈静 已发货 积分支付", text(main, R.id.tvReName_cart) + " " + text(main, R.id.status_cart) + " " + text(main, R.id.zhifu_cart));
        assertEquals(View.GONE, main.findViewById(R.id.btngetticket).getVisibility()); // no 102 among the codes
        ListView rows = (ListView) main.findViewById(R.id.listview_cart);
        assertEquals(2, count(rows));
        row(rows, 0).findViewById(R.id.btnwuliu_cart).performClick();
        LogisticsActivity steps = next(main, LogisticsActivity.class);
        waitFor("the steps", () -> count((ListView) steps.findViewById(R.id.listview_wuliu)) == 1);
        // Confirming receipt from this screen sets the first item to 107 on the server.
        row(rows, 0).findViewById(R.id.btnsure_cart).performClick();
        waitToast("操作成功");
        assertEquals("107", Store.s(items.get(0), "status"));
    }

    @Test
    public void orderTabShowsTheLatestOpenOrder() {
        JsonObject shipped = order("10005", "105", 24, "304x1");
        JsonObject older = order("10005", "106", 48, "310x1");
        order("10005", "103", 1, "305x1"); // cancelled: not shown
        List<JsonObject> items = items(shipped, "2025-06-02 08:10_派送中");
        CartMoreMainActivity main = logInTo(CartMoreMainActivity.class, "贝贝易礼品卡", "13800000005");
        // The second toolbar tab shows the newest order that is not cancelled, here the shipped
        // one.
        main.findViewById(R.id.toolbar_tabtwo_in).performClick();
        waitFor("the order tab", () -> main.findViewById(R.id.tvTno_fragment) != null);
        waitText(main, R.id.tvTno_fragment, Store.s(shipped, "no"));
        assertEquals("赵强 已发货", text(main, R.id.tvReName_fragment) + " " + text(main, R.id.status_fragment));
        assertTrue(main.findViewById(R.id.rldetail_getticket_fragment).isShown()); // 102 among the codes
        ListView rows = (ListView) main.findViewById(R.id.listview_fragment);
        // Confirming receipt keeps the same order on show and only changes its status text; the
        // older order keeps 106.
        row(rows, 0).findViewById(R.id.btnsure_cart).performClick();
        waitToast("操作成功");
        waitText(main, R.id.status_fragment, "已完成");
        assertEquals(Store.s(shipped, "no"), text(main, R.id.tvTno_fragment));
        assertEquals("107 106", Store.s(items.get(0), "status") + " " + Store.s(older, "status"));
        row(rows, 0).findViewById(R.id.btnwuliu_cart).performClick();
        // The logistics screen receives the item's id as the extra id.
        assertEquals(Store.s(items.get(0), "id"), next(main, LogisticsActivity.class).getIntent().getStringExtra("id"));
    }
}
