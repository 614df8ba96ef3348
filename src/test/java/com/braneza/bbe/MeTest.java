/*
 * Drives the me pages and the settings screens end to end under Robolectric. Each test logs in
 * through the inherited driver and checks what the screens show, what they start, and what reaches
 * the server store and the preferences. Small helpers read text that may not be inflated yet, tap
 * rows and take the next started intent, send raw touch pairs to views that listen for touches,
 * and check that an image view holds the bitmap the image loader cached for a url. The avatar test
 * answers the album and crop results itself. The lottery test taps number cells and reads them
 * back. Two logout tests catch System.exit through a temporary security manager and put the old
 * one back afterwards.
 */
package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.bbe.activity.CartActivityMainActivity;
import com.braneza.bbe.activity.CartMoreMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.login.LoginActivity;
import com.braneza.bbe.activity.mall.AdressManagerActitivy;
import com.braneza.bbe.activity.mall.OrderUnpayActivity;
import com.braneza.bbe.activity.more.AboutActivity;
import com.braneza.bbe.activity.more.ChangePasswordActivity;
import com.braneza.bbe.activity.more.FeedBackActivity;
import com.braneza.bbe.activity.more.MoreActivity;
import com.braneza.bbe.activity.more.QRCodeActivity;
import com.braneza.bbe.activity.news.OtherStateActivity;
import com.braneza.bbe.activity.wo.AllOrdersActivity;
import com.braneza.bbe.activity.wo.ExchangeDetailActivity;
import com.braneza.bbe.activity.wo.ExchangeTicketActivity;
import com.braneza.bbe.activity.wo.InteralActivity;
import com.braneza.bbe.activity.wo.LiulanCordeActivity;
import com.braneza.bbe.activity.wo.MyFavoriteActivity;
import com.braneza.bbe.activity.wo.MyWishListActivity;
import com.braneza.bbe.activity.wo.ServerActivity;
import com.braneza.bbe.been.CalendarCell;
import com.braneza.bbe.been.CalendarView;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.been.Notice;
import com.external.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.security.Permission;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The me pages, the avatar, points history, lottery tickets and the settings, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppDriver {

    private static String textOrEmpty(Activity a, int id) {
        // Gives "" while the view is not inflated yet, so wait conditions can poll before the tab
        // exists instead of throwing.
        View v = a.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private static String string(int id) {
        // Reads strings from the application, so helpers need no activity at hand.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps a me tab and waits for the points it asks for (1000). */
    private static void meTab(Activity main, int tab, int points, String expected) {
        main.findViewById(tab).performClick();
        // The wait ends only when the view exists and shows the expected value, which ties it to
        // the user's data having arrived and not just to the tab's layout.
        waitFor("points " + expected, () -> expected.equals(textOrEmpty(main, points)));
    }

    /** Taps the row and returns what it started, of the given class. */
    private static Intent opens(Activity a, int row, Class<?> cls) {
        a.findViewById(row).performClick();
        // Takes the next started intent off the queue, so each call checks one start; if the tap
        // started nothing, i is null and the next line throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits until the view shows the picture that the image loader fetched from url. */
    private static void showsPicture(ImageView v, String url) {
        // Holds only when the drawable is a BitmapDrawable whose bitmap is one of the loader's
        // memory-cached bitmaps for this url, so a placeholder or a picture from another url does
        // not pass.
        waitFor("picture " + url, () -> v.getDrawable() instanceof BitmapDrawable && MemoryCacheUtil.findCachedBitmapsForImageUri(
                url, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) v.getDrawable()).getBitmap()));
    }

    private static void tap(View v) {
        // A down and an up at time 0 and point (0, 0) reach OnTouchListeners, which performClick
        // passes by; the lottery grid's number cells are picked this way.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Confirms the logout dialog; BBEApp.exit ends in System.exit(0), which a security manager turns into an exception. */
    private static void confirmLogout() {
        // The old manager is kept and put back in finally, so later code runs without this one.
        SecurityManager before = System.getSecurityManager();
        int[] status = { -1 };
        System.setSecurityManager(new SecurityManager() {
            // checkPermission allows everything, so that while this manager is installed only exit
            // is stopped.
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int s) {
                // The status is recorded before throwing; it starts at -1, so a 0 afterwards
                // proves checkExit ran with status 0.
                status[0] = s;
                throw new SecurityException("System.exit(" + s + ")");
            }
        });
        try {
            confirm();
            // The condition never holds, so this wait can only end by throwing; if exit is never
            // reached, the cause check fails or status stays -1 and the last assert fails.
            waitFor("System.exit", () -> false);
        } catch (AssertionError e) {
            // the dialog's click runs on the main looper, and waitFor hands on what it threw
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof SecurityException);
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void integralMePageShowsTheUserAndOpensItsRows() {
        // A user with 3000 points on CartActivityMainActivity, whose fifth tab is the me page.
        Activity main = logInTo(CartActivityMainActivity.class, "贝贝易员工社区", "lina@bbe.example");
        meTab(main, R.id.linFive_cart, R.id.tvUserPoints_in, "3000");
        assertEquals("李娜", textOrEmpty(main, R.id.tvUserName_in));
        // Order counts arrive after the points; one unsent order shows 1 while the unpaid count
        // stays hidden.
        waitFor("order counts", () -> main.findViewById(R.id.tvUnSendCount_in).isShown());
        assertEquals("1", textOrEmpty(main, R.id.tvUnSendCount_in));
        assertFalse(main.findViewById(R.id.tvUnPayCount_in).isShown());
        // The portrait url cached in preferences equals the head stored for user 10002, and the
        // icon must show that very picture.
        assertEquals(server.store.get("users", "10002").get("head").getAsString(), prefs().getString("portratit_url", ""));
        showsPicture((ImageView) main.findViewById(R.id.ivUserIcon_in), prefs().getString("portratit_url", ""));

        // The three order buttons open OrderUnpayActivity told apart by extras: status 104, f 0
        // and status 105.
        assertEquals("104", opens(main, R.id.btnUnSend_in, OrderUnpayActivity.class).getStringExtra("status"));
        assertEquals("0", opens(main, R.id.btnUnPay_in, OrderUnpayActivity.class).getStringExtra("f"));
        assertEquals("105", opens(main, R.id.btnUnRec_in, OrderUnpayActivity.class).getStringExtra("status"));
        opens(main, R.id.liner_mydingdan_in, AllOrdersActivity.class);
        opens(main, R.id.llMyFavorite_in, MyFavoriteActivity.class);
        opens(main, R.id.liulan_linerlayout_in, LiulanCordeActivity.class);
        opens(main, R.id.llAddress_in, AdressManagerActitivy.class);
        opens(main, R.id.liner_innn_in, InteralActivity.class);
        opens(main, R.id.liner_exhchange_in, ExchangeTicketActivity.class);
        opens(main, R.id.btn_womore_in, MoreActivity.class);
        main.findViewById(R.id.btnServer_in).performClick();
        // ServerActivity is taken with next and checked by its back image being shown.
        assertTrue(next(main, ServerActivity.class).findViewById(R.id.imageView_back_service).isShown());
    }

    @Test
    public void photoMePageShowsTheUserAndOpensItsRows() {
        Activity main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        meTab(main, R.id.linFive_photo, R.id.tvUserPoints, "5000");
        assertEquals("张伟", textOrEmpty(main, R.id.tvUserName));
        showsPicture((ImageView) main.findViewById(R.id.ivUserIcon_photo), prefs().getString("portratit_url", ""));
        opens(main, R.id.linPoints, InteralActivity.class);
        // The photo me page opens three OtherStateActivity screens with transType 6010, 6011 and
        // 6012, and two wish lists with flag 1 and 2.
        assertEquals("6010", opens(main, R.id.photo_linsend, OtherStateActivity.class).getStringExtra("transType"));
        assertEquals("6011", opens(main, R.id.photo_lincollect, OtherStateActivity.class).getStringExtra("transType"));
        assertEquals("6012", opens(main, R.id.photo_linpart, OtherStateActivity.class).getStringExtra("transType"));
        assertEquals("1", opens(main, R.id.photo_linwishget, MyWishListActivity.class).getStringExtra("flag"));
        assertEquals("2", opens(main, R.id.photo_linwishsend, MyWishListActivity.class).getStringExtra("flag"));
        opens(main, R.id.btn_photowomore, MoreActivity.class);
    }

    /**
     * Robolectric has no gallery, camera or crop app: the test answers the two activity results the fragment asks for,
     * the picked picture's uri (a real PNG in the camera folder) and the crop's 320x320 bitmap in extra "data", as
     * return-data asks. The camera item can't start here: its file:// EXTRA_OUTPUT goes through MediaStore.scanFile,
     * and Robolectric has no media provider.
     */
    @Test
    public void changeAvatarFromTheAlbum() throws Exception {
        // A real 640x480 PNG is written under external storage, so the crop step and BitmapFactory
        // can read it back from the picked uri.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.png");
        picked.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 640, 480);
        ImageIO.write(img, "png", picked);

        Activity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        meTab(main, R.id.linFour_in, R.id.tvUserPoints_in, "1200");
        // The old url is kept so the wait below can tell when the upload has replaced it.
        String oldHead = prefs().getString("portratit_url", "");
        main.findViewById(R.id.ivUserIcon_in).performClick();
        // Item 0 of the photo dialog is the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity sa = shadowOf(main);
        // Both requests come off the activity's shadow in order, the album first and then the crop
        // of the picked file, and each answer goes to the exact intent that asked for it.
        Intent album = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        sa.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop's answer is the picked picture scaled to 320x320.
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picked.getPath()), 320, 320, true);
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The new url must be in preferences, in the server's record for user 10003 and under the
        // big-portrait key, and the icon must show it.
        waitFor("new head", () -> !oldHead.equals(prefs().getString("portratit_url", "")));
        String head = prefs().getString("portratit_url", "");
        assertEquals(head, server.store.get("users", "10003").get("head").getAsString());
        assertEquals(head, prefs().getString("portratit_url_big", ""));
        showsPicture((ImageView) main.findViewById(R.id.ivUserIcon_in), head);
    }

    private static int rows(ListView list) {
        // Counts data rows only; the cast holds only for a list with headers or footers, as the
        // points list has.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void pointsHistoryPagesByTen() {
        Activity main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        meTab(main, R.id.linFive_photo, R.id.tvUserPoints, "5000");
        main.findViewById(R.id.linPoints).performClick();
        InteralActivity history = next(main, InteralActivity.class);
        ListView list = (ListView) history.findViewById(R.id.listView_intergral);
        // The first page is ten rows; the first data row sits at position getHeaderViewsCount().
        waitFor("first page", () -> rows(list) == 10);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(first), texts(first).contains("每日签到") && texts(first).contains("5000"));
        // The last adapter position is the footer, and HeaderViewListAdapter hands back the footer
        // view itself, so the same child can be clicked again after the list grows.
        LinearLayout footer = (LinearLayout) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        // The second page adds two rows, the last, at header count plus 11, reading 年度积分发放; a
        // third request only toasts that there is no more.
        waitFor("second page appended", () -> rows(list) == 12);
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount() + 11, null, list)).contains("年度积分发放"));
        footer.getChildAt(0).performClick();
        assertEquals(string(R.string.sorry_not_have_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsHistoryEmpty() {
        Activity main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "chenjing@bbe.example");
        // A user with 600 points and no history gets the empty layout, with the list hidden.
        meTab(main, R.id.linFive_photo, R.id.tvUserPoints, "600");
        main.findViewById(R.id.linPoints).performClick();
        InteralActivity history = next(main, InteralActivity.class);
        waitFor("empty state", () -> history.findViewById(R.id.layout_internull).isShown());
        assertFalse(history.findViewById(R.id.listView_intergral).isShown());
    }

    @Test
    public void buyLotteryTicket() {
        // A paid order (status 104) for user 10002 is put into the server store before login.
        JsonObject paid = new JsonObject();
        paid.addProperty("user", "10002");
        paid.addProperty("no", "BBE19999");
        paid.addProperty("status", "104");
        paid.addProperty("date", "2024-01-01 10:00:00");
        paid.addProperty("total", "100");
        server.store.add("orders", paid);
        Activity main = logInTo(CartActivityMainActivity.class, "贝贝易员工社区", "lina@bbe.example");
        meTab(main, R.id.linFive_cart, R.id.tvUserPoints_in, "3000");
        main.findViewById(R.id.liner_exhchange_in).performClick();
        ExchangeTicketActivity ticket = next(main, ExchangeTicketActivity.class);
        LinearLayout grid = (LinearLayout) ticket.findViewById(R.id.liner_exchangedetail);
        waitFor("the number grid", () -> grid.getChildCount() > 0 && grid.isShown());
        // The grid's last child is the CalendarView that holds the red and blue cells.
        CalendarView balls = (CalendarView) grid.getChildAt(grid.getChildCount() - 1);

        View buy = ticket.findViewById(R.id.button_exchange);
        // Buying with nothing picked gives ticket_toast; btn_activity opens
        // ExchangeDetailActivity.
        buy.performClick();
        assertEquals(string(R.string.ticket_toast), ShadowToast.getTextOfLatestToast());
        ticket.findViewById(R.id.btn_activity).performClick();
        next(ticket, ExchangeDetailActivity.class);
        ticket.findViewById(R.id.btn_click).performClick();
        // Cells are indexed from 0 and shown from 1 with two digits: reds 2, 7, 14, 20, 26 are 03,
        // 08, 15, 21, 27 and blue 8 is 09. Five reds alone give ticket_alert; red 29 (30) makes
        // six, and the dialog lists them in order with the blue after a bar.
        for (int red : new int[] { 2, 7, 14, 20, 26 }) {
            tap(balls.getRedCells().get(red));
        }
        tap(balls.getBlueCells().get(8));
        buy.performClick();
        assertEquals(string(R.string.ticket_alert), ShadowToast.getTextOfLatestToast());
        tap(balls.getRedCells().get(29));
        buy.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.ticket_you_choice) + "03,08,15,21,27,30|09", shadowOf(dialog).getMessage().toString());
        confirm();

        // The user already had one ticket, so the bought one is the second, at index 1, with the
        // same content.
        waitFor("the ticket bought", () -> server.store.where("tickets", "user", "10002").size() == 2);
        assertEquals("03,08,15,21,27,30|09", server.store.where("tickets", "user", "10002").get(1).get("content").getAsString());
        waitFor("the ticket shown", () -> string(R.string.ticket_no_begin).equals(textOrEmpty(ticket, R.id.tv_status)));
        LinearLayout shown = (LinearLayout) ticket.findViewById(R.id.liner_exchangedetail_success);
        CalendarView bought = (CalendarView) shown.getChildAt(shown.getChildCount() - 1);
        // The bought grid is read back from its focused cells: each red as position + 1 followed
        // by a comma, then the blue after a bar, with no zero padding, hence "3,8,15,21,27,30,|9".
        StringBuilder picked = new StringBuilder();
        for (CalendarCell c : bought.getRedCells()) {
            picked.append(c.isViewFocused() ? c.getPosition() + 1 + "," : "");
        }
        for (CalendarCell c : bought.getBlueCells()) {
            picked.append(c.isViewFocused() ? "|" + (c.getPosition() + 1) : "");
        }
        assertEquals("3,8,15,21,27,30,|9", picked.toString());
        ticket.findViewById(R.id.btn_activity_success).performClick();
        next(ticket, ExchangeDetailActivity.class);
    }

    private static void toastAfter(View button, int message) {
        // The toast is read right after the click, with no wait.
        button.performClick();
        assertEquals(string(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePassword() {
        Activity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        meTab(main, R.id.linFour_in, R.id.tvUserPoints_in, "1200");
        main.findViewById(R.id.btn_womore_in).performClick();
        MoreActivity more = next(main, MoreActivity.class);
        more.findViewById(R.id.btnpassword).performClick();
        ChangePasswordActivity change = next(more, ChangePasswordActivity.class);
        EditText old = (EditText) change.findViewById(R.id.etoldpassword);
        EditText neu = (EditText) change.findViewById(R.id.etnewpassword);
        EditText again = (EditText) change.findViewById(R.id.etpassword);
        View submit = change.findViewById(R.id.btnchangepassword);

        // Each missing field gets its own prompt, in the order old, new, confirmation.
        toastAfter(submit, R.string.more_input_current_password);
        old.setText("654321");
        toastAfter(submit, R.string.more_input_new_password);
        // The new field holds at most 15 characters: with the cursor at the end, appending a 16th
        // shows the more_password toast and the text stays the same 15.
        neu.setText("abcdefghijklmno");
        neu.setSelection(15);
        neu.getText().append("p");
        assertEquals(string(R.string.more_password), ShadowToast.getTextOfLatestToast());
        assertEquals("abcdefghijklmno", neu.getText().toString());
        neu.setText("bbe2024");
        toastAfter(submit, R.string.more_input_confirm_password);
        // A differing confirmation is refused locally. A matching pair goes to the server, which
        // rejects a wrong old password, then a new password equal to the old one (123456), and
        // finally accepts bbe2024.
        again.setText("bbe2025");
        toastAfter(submit, R.string.more_new_password_different);
        again.setText("bbe2024");
        submit.performClick();
        waitFor("wrong old password", () -> string(R.string.more_old_password_different).equals(ShadowToast.getTextOfLatestToast()));
        old.setText("123456");
        neu.setText("123456");
        again.setText("123456");
        submit.performClick();
        waitFor("same as the old", () -> string(R.string.more_change_fail).equals(ShadowToast.getTextOfLatestToast()));
        neu.setText("bbe2024");
        again.setText("bbe2024");
        submit.performClick();
        waitFor("changed", () -> string(R.string.more_success).equals(ShadowToast.getTextOfLatestToast()));
        // On success all three fields are emptied and the server holds the new password for user
        // 10003.
        assertEquals("", old.getText().toString() + neu.getText() + again.getText());
        assertEquals("bbe2024", server.store.get("users", "10003").get("password").getAsString());
    }

    @Test
    public void cartMoreSettingsFeedbackQrCodeAboutAndLogout() {
        Activity main = logInTo(CartMoreMainActivity.class, "贝贝易礼品卡", "13800000005");
        // CartMoreMainActivity keeps its settings on the fifth toolbar tab.
        main.findViewById(R.id.toolbar_tabfive_in).performClick();
        waitFor("settings tab", () -> main.findViewById(R.id.btnFeedBack_cart_more) != null);

        main.findViewById(R.id.btnFeedBack_cart_more).performClick();
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.etCont);
        // Content of spaces only counts as empty and gives the no_data toast.
        content.setText("   ");
        toastAfter(feedback.findViewById(R.id.btnSubMsg), R.string.no_data);
        content.setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.etCallWay)).setText("13800000005");
        feedback.findViewById(R.id.btnSubMsg).performClick();
        waitFor("sent", () -> string(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", content.getText().toString());
        List<JsonObject> sent = server.store.where("feedbacks", "user", "10005");
        // The server stores the content and the contact joined with nothing between them; the
        // content field is cleared after sending.
        assertEquals("希望增加夜间模式13800000005", sent.get(0).get("content").getAsString());

        main.findViewById(R.id.btnQRCode_cart).performClick();
        QRCodeActivity qr = next(main, QRCodeActivity.class);
        // The QR picture is checked only after the version has been saved to preferences.
        waitFor("version", () -> !prefs().getString("version", "").isEmpty());
        showsPicture((ImageView) qr.findViewById(R.id.ivQR), "http://app.example:8090/images/qrcode/102.png");

        main.findViewById(R.id.btnAbout_cart).performClick();
        String about = texts(next(main, AboutActivity.class).getWindow().getDecorView());
        // The about screen's texts must include the app name and the version label followed by
        // 1.0.
        assertTrue(about, about.contains(string(R.string.app_name)) && about.contains(string(R.string.about_version) + "1.0"));

        main.findViewById(R.id.btnExit_cart).performClick();
        confirmLogout();
        // The "x" defaults make a missing key show: the joined result is "" only when both userId
        // and pwd are stored and empty.
        assertEquals("", prefs().getString("userId", "x") + prefs().getString("pwd", "x"));
        // After logout, a fresh launch lands on LoginActivity.
        next(launch(), LoginActivity.class);
    }

    @Test
    public void moreUpdatePushAndLogout() {
        Activity main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        meTab(main, R.id.linFive_photo, R.id.tvUserPoints, "5000");
        main.findViewById(R.id.btn_photowomore).performClick();
        MoreActivity more = next(main, MoreActivity.class);

        // The update check answers with update_three in a dialog, which is then confirmed.
        more.findViewById(R.id.btnCheckUpdapter).performClick();
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && string(R.string.update_three).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        confirm();

        View push = more.findViewById(R.id.tbPush);
        // The push toggle's background shows its state, push_kai turning to push_guan on the tap;
        // isChexked reads false against a default of true, so the value was stored.
        assertEquals(R.drawable.push_kai, shadowOf(push.getBackground()).getCreatedFromResId());
        push.performClick();
        assertEquals(R.drawable.push_guan, shadowOf(push.getBackground()).getCreatedFromResId());
        assertFalse(prefs().getBoolean("isChexked", true));
        // 推送关着：排队的消息不送达
        String chat = "{\"type\":\"chat\",\"userid\":\"10002\",\"title\":\"李娜\",\"send_content\":\"你好\",\"content\":\"你好\",\"message_type\":\"111\"}";
        // A chat for user 10001 is queued on the server; after 2.5 s spent inside waitFor it still
        // has not been broadcast, and turning push back on lets it through.
        server.store.queuePush("10001", chat);
        long until = System.currentTimeMillis() + 2500;
        waitFor("push polls", () -> System.currentTimeMillis() > until);
        assertFalse(delivered(chat));
        push.performClick();
        assertEquals(R.drawable.push_kai, shadowOf(push.getBackground()).getCreatedFromResId());
        assertTrue(prefs().getBoolean("isChexked", false));
        waitFor("push delivered", () -> delivered(chat));

        more.findViewById(R.id.btnExit).performClick();
        confirmLogout();
        // Logout empties the IMMessage, Notice and Colleague tables and drops userId and siteId.
        assertEquals(0, new Select().from(IMMessage.class).execute().size() + new Select().from(Notice.class).execute().size()
                + new Select().from(Colleague.class).execute().size());
        assertEquals("", prefs().getString("userId", "x") + prefs().getString("siteId", "x"));
        next(launch(), LoginActivity.class);
    }

    private static boolean delivered(String message) {
        // Searches every broadcast the application has sent for one whose message_string extra
        // equals the raw JSON queued on the server.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (message.equals(i.getStringExtra("message_string"))) {
                return true;
            }
        }
        return false;
    }
}
