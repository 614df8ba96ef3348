package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bbeserver.Store;

import com.braneza.bbe.activity.IntagralMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppDriver {

    /** Puts num pieces of the product into the user's cart on the server. */
    private void cart(String user, String product, int num) {
        JsonObject c = new JsonObject();
        c.addProperty("user", user);
        c.addProperty("product", product);
        c.addProperty("num", String.valueOf(num));
        server.store.add("carts", c);
    }

    private int cartNum(String user, String product) {
        for (JsonObject c : server.store.where("carts", "user", user)) {
            if (Store.s(c, "product").equals(product)) {
                return Store.n(c, "num");
            }
        }
        return 0;
    }

    /** The list row of the adapter's position (headers counted in). */
    private static View row(ListView list, int position) {
        waitFor("row " + position, () -> list.getChildCount() > position + list.getHeaderViewsCount());
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity a, int id, String text) {
        waitFor(text, () -> text.equals(text(a, id)));
    }

    private static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String total(int pieces, int points) {
        return "共" + pieces + "件商品，合计积分：" + points;
    }

    @Test
    public void pointsScreenCart() {
        cart("10003", "304", 2); // 250 special (300)
        cart("10003", "305", 1); // 260
        IntagralMainActivity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        main.findViewById(R.id.linThree_in).performClick();
        waitText(main, R.id.tvTotalPoint_in, total(3, 760));
        ListView list = (ListView) main.findViewById(R.id.lvOrderP_in);
        assertTrue(texts(row(list, 0)).contains("保温杯500毫升"));
        row(list, 0).findViewById(R.id.btnPlusNum).performClick();
        waitText(main, R.id.tvTotalPoint_in, total(4, 1020));
        assertEquals(2, cartNum("10003", "305"));
        row(list, 1).findViewById(R.id.btnSubNum).performClick();
        waitFor("minus", () -> cartNum("10003", "304") == 1);
        waitText(main, R.id.tvTotalPoint_in, total(3, 770));
        row(list, 1).findViewById(R.id.btnSubNum).performClick(); // 1 is the least: nothing sent
        row(list, 1).findViewById(R.id.img_item_jiesuan).performClick();
        waitText(main, R.id.tvTotalPoint_in, total(2, 520));
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        confirm();
        waitToast("删除成功");
        waitText(main, R.id.tvTotalPoint_in, total(2, 520));
        assertEquals(0, cartNum("10003", "304"));
        main.findViewById(R.id.imag_detelete_in).performClick();
        confirm();
        waitToast("清空成功");
        waitFor("the empty cart", () -> main.findViewById(R.id.rlEmptyCart_in).isShown());
        assertEquals(0, server.store.where("carts", "user", "10003").size());
        main.findViewById(R.id.butGoProducts_in).performClick();
        IntagralMainActivity again = next(main, IntagralMainActivity.class);
        waitFor("the mall tab", () -> again.findViewById(R.id.product_viewpager) != null && again.findViewById(R.id.product_viewpager).isShown());
    }
}
