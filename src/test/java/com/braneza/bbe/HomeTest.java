/*
 * Drives the home screen and the bulletin, message, birthday, goods and link lists reached from it
 * under Robolectric, against the test server's store. Each test logs in a seeded user, taps tiles,
 * rows and header areas, then checks what each list shows and which activity and extras each tap
 * opens. The home() helper builds the shared bbe controller that later steps read views from, so
 * tests that use bbe must call it first. Some tests change the store before or after the screen
 * loads (clearing bulletins, adding one, queuing pushes), so the store edit must come before the
 * step that fetches it.
 */
package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import bbeserver.Store;

import com.braneza.bbe.activity.BBEMainActivity;
import com.braneza.bbe.activity.CartMoreMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.find.InnerBrowserActivity;
import com.braneza.bbe.activity.home.CombrocastDetailActivity;
import com.braneza.bbe.activity.home.CompanyMsgActivity;
import com.braneza.bbe.activity.home.FirstCompanyBrocastActivity;
import com.braneza.bbe.activity.home.HomeBirthdayListActivity;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.activity.mall.cart.ProductCartDetailsActivity;
import com.braneza.bbe.activity.wish.ChoiceGiftActivity;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.CompanyBrocast;
import com.braneza.bbe.been.Notice;
import com.braneza.bbe.model.CompanySQliteModel;
import com.external.activeandroid.query.Select;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppDriver {

    /**
     * Controller for the BBEMainActivity that home() builds; null until home() runs, then used to
     * reach views and to pause and resume the screen.
     */
    private ActivityController<BBEMainActivity> bbe;

    /** Taps the left or right tile of a row of a two-tile list (row 0 is the first under the headers). */
    private static void tapTile(ListView list, int row, boolean left) {
        // The adapter counts header rows first, so the row index is shifted past them; for
        // example, with one header, row 1 is adapter position 2. Null is passed as the view to
        // reuse.
        View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        // good_item_layout1 is the left tile and good_item_layout2 the right; performClick runs
        // the tile's click listener with no touch events.
        v.findViewById(left ? R.id.good_item_layout1 : R.id.good_item_layout2).performClick();
    }

    /** A pull down on the list and the release. */
    private static void pull(ListView list) {
        // All events share this one down time, so the list sees them as a single gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves at y = 100, 300, 500 and 700, each y/10 ms after the down (10, 30, 50, 70 ms): a
        // 690-pixel drag down from y = 10 that a pull-to-refresh list can read as a pull.
        for (int y = 100; y <= 700; y += 200) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The release comes at 100 ms, at the last move's y, so the drag ends where it was held.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 700, 0));
    }

    /** Taps row i of a list with no header rows. */
    private static void tapRow(ListView list, int i) {
        // Position and id are both i; this matches the adapter only while the list has no header
        // rows.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** What the company sends the user through the push service (type company) where the seed does not. */
    private void push(String userId, String type, String id, String title, String content) {
        // Builds the JSON one push carries: userid is left empty and send_content repeats the
        // title, while the recipient is given to queuePush instead.
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("userid", "");
        o.addProperty("title", title);
        o.addProperty("send_content", title);
        o.addProperty("content", content);
        o.addProperty("message_type", "111");
        // id must be a decimal string, or Long.parseLong throws NumberFormatException; "0" becomes
        // 0.
        o.addProperty("id", Long.parseLong(id));
        // The push waits in the server store until the app asks for it, so tests wait for the
        // notice to be stored rather than asserting at once.
        server.store.queuePush(userId, o.toString());
    }

    /**
     * No seeded user walks to BBEMainActivity (only OrderSussessActicity starts it, with no activity codes and which
     * not "integral"; the one user with no codes on the staff site is the points user): that user logs in, and
     * BBEMainActivity starts with the intent OrderSussessActicity builds. Then its home tab; returns its header.
     */
    private View home() {
        // The returned points screen serves only as the context of the intent below.
        Activity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        // The tab_four extra makes BBEMainActivity open on the mall tab (as LoginTest shows), so
        // the click below is what switches to home.
        bbe = Robolectric.buildActivity(BBEMainActivity.class,
                new Intent(main, BBEMainActivity.class).putExtra("tab", "tab_four")).setup();
        bbe.get().findViewById(R.id.toolbar_tabone).performClick();
        // The home fragment's views exist only after the tab switch, so findViewById returns null
        // until then.
        waitFor("the home tab", () -> bbe.get().findViewById(R.id.goods_listview) != null);
        ListView goods = (ListView) bbe.get().findViewById(R.id.goods_listview);
        // Adapter position 1 is taken as the header holding the bulletin and birthday areas; tests
        // read and tap this view and wait for its text to change as data arrives.
        return goods.getAdapter().getView(1, null, goods);
    }

    @Test
    public void homeShowsTheNewestBulletinAndTheUnreadCountAndRefreshes() {
        View head = home();
        // Waits for the newest seeded bulletin's text; the count of 3 then matches the three
        // bulletins stored locally.
        waitFor("the bulletins", () -> text(head, R.id.text_company_details).startsWith("本月下旬开展年度体检"));
        assertEquals("3", text(head, R.id.text_company_count));
        // The local bulletin table is read through the model, using the BBE screen as its context.
        CompanySQliteModel companys = new CompanySQliteModel(bbe.get());
        assertEquals(3, companys.select().size());

        // A fourth bulletin for company 1001, dated now, so it is the newest and the header should
        // show its content after a refresh.
        JsonObject b = new JsonObject();
        b.addProperty("company", "1001");
        b.addProperty("title", "消防演练");
        b.addProperty("content", "周五下午三点全员参加消防演练。");
        b.addProperty("date", Store.now());
        server.store.add("bulletins", b);
        // Only the pull triggers the refetch; without it the header keeps showing the older
        // bulletin.
        pull((ListView) bbe.get().findViewById(R.id.goods_listview));
        waitFor("the new bulletin", () -> text(head, R.id.text_company_details).equals("周五下午三点全员参加消防演练。"));
        // 4, not 7: the refetch returns all four bulletins, but the three already stored must not
        // be saved twice.
        waitFor("no repeats", () -> companys.select().size() == 4);
    }

    @Test
    public void withNoBulletinsTheEmptyStateOpensTheEmptyList() {
        // Clearing before home() means the first fetch finds no bulletins; clearing later would
        // leave the seeded ones on screen.
        server.store.all("bulletins").clear();
        View head = home();
        ListView goods = (ListView) bbe.get().findViewById(R.id.goods_listview);
        // Waiting for the five goods rows ensures the first load has finished before the empty
        // state is checked.
        waitFor("the goods", () -> rowTexts(goods).size() == 5);
        assertTrue(texts(head), texts(head).contains("今天没有公司公告"));
        // With no bulletins the unread count is hidden, not shown as 0.
        assertEquals(View.GONE, head.findViewById(R.id.text_company_count).getVisibility());
        // The empty-state area opens the bulletin list, which must show its own empty view.
        head.findViewById(R.id.linerlayout_brocast_null).performClick();
        FirstCompanyBrocastActivity list = next(bbe.get(), FirstCompanyBrocastActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.relayout_brocast_null).getVisibility());
    }

    @Test
    public void homeShowsPromotedGoodsToppedUpToTenAndOpensOne() {
        home();
        ListView goods = (ListView) bbe.get().findViewById(R.id.goods_listview);
        // Ten goods in two-tile rows make five rows.
        waitFor("ten goods", () -> rowTexts(goods).size() == 5);
        // 2004: the three promoted offers, best sellers first; 2001 (sales) tops them up
        assertEquals("无线鼠标\n积分：250分\n原积分：300分\n有机绿茶礼盒\n积分：320分\n原积分：380分\n", rowTexts(goods).get(0));
        assertTrue(rowTexts(goods).get(1), rowTexts(goods).get(1).startsWith("蓝牙耳机\n积分：990分\n原积分：1200分\n坚果大礼包\n积分：220分\n已兑换：605"));
        // Row 1's right tile is the fourth good; its product id reaches the detail screen as a
        // string extra.
        tapTile(goods, 1, false);
        assertEquals("310", next(bbe.get(), ProductDetailsActivity.class).getIntent().getStringExtra("productId"));
    }

    @Test
    public void bulletinListShowsTheHeldNoticesNewestFirstAndOpensOne() {
        View head = home();
        // Bulletins are also stored as Notice rows with noticeFrom 'notice'; three rows means all
        // three are stored.
        waitFor("the notices", () -> new Select().from(Notice.class).where("noticeFrom='notice'").execute().size() == 3);
        waitFor("the bulletins", () -> "3".equals(text(head, R.id.text_company_count)));
        // With bulletins present, relative_companybrocast is the area to tap, unlike
        // linerlayout_brocast_null in the empty case.
        head.findViewById(R.id.relative_companybrocast).performClick();
        FirstCompanyBrocastActivity list = next(bbe.get(), FirstCompanyBrocastActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.listView_companybrocast);
        waitFor("7002", () -> rowTexts(lv).size() == 3);
        // Rows are newest first, and each row's text begins with its title followed by a line
        // break.
        assertTrue(rowTexts(lv).get(0), rowTexts(lv).get(0).startsWith("年度体检安排\n"));
        assertTrue(rowTexts(lv).get(1), rowTexts(lv).get(1).startsWith("积分商城上新\n"));
        assertTrue(rowTexts(lv).get(2), rowTexts(lv).get(2).startsWith("国庆节放假通知\n"));

        tapRow(lv, 0);
        CombrocastDetailActivity detail = next(list, CombrocastDetailActivity.class);
        assertEquals("年度体检安排", text(detail.getWindow().getDecorView(), R.id.detail_name));
        // The time shown must equal bulletin 3's stored date string, unchanged.
        assertEquals(server.store.get("bulletins", "3").get("date").getAsString(), text(detail.getWindow().getDecorView(), R.id.detail_time));
        assertEquals("本月下旬开展年度体检，具体时间请关注人事行政部通知。", text(detail.getWindow().getDecorView(), R.id.detail_text));
        // back on the home page the bulletin read no longer counts
        bbe.pause().resume();
        // One of three bulletins has been opened, so the recount after resume gives 2.
        assertEquals("2", text(head, R.id.text_company_count));
    }

    @Test
    public void companyMessagesListTheCompanysNotices() {
        // Logs in the user with id 10001, whom the two pushes below target.
        PhotoBBEMainActivity main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        // Both pushes carry id 0 and the same title, yet both must be stored, as the wait for two
        // company notices shows.
        push("10001", "company", "0", "企业消息", "本周五下午三点全员大会");
        push("10001", "company", "0", "企业消息", "食堂菜单已更新");
        waitFor("the messages", () -> new Select().from(Notice.class).where("noticeFrom='company'").execute().size() == 2);
        // The photo screen's third tab holds the recent-messages list.
        main.findViewById(R.id.linThree_photo).performClick();
        waitFor("the message tab", () -> main.findViewById(R.id.main_invite_list) != null);
        ListView recent = (ListView) main.findViewById(R.id.main_invite_list);
        // Two rows: the company messages first, then the bulletins.
        waitFor("the company row above the bulletins' row", () -> rowTexts(recent).size() == 2);
        tapRow(recent, 0);
        CompanyMsgActivity msgs = next(main, CompanyMsgActivity.class);
        // The list is joined into one string, so the check does not depend on the order of the two
        // messages.
        String shown = rowTexts((ListView) msgs.findViewById(R.id.listView_companymsg)).toString();
        assertTrue(shown, shown.contains("本周五下午三点全员大会") && shown.contains("食堂菜单已更新"));
    }

    @Test
    public void birthdayListShowsTodayAndThisWeekAndOpensTheGiftChooser() {
        View head = home();
        // This header area opens the birthday list.
        head.findViewById(R.id.linerlayout_bitthday_null).performClick();
        HomeBirthdayListActivity list = next(bbe.get(), HomeBirthdayListActivity.class);
        ListView today = (ListView) list.findViewById(R.id.lvTodayBirthday);
        ListView week = (ListView) list.findViewById(R.id.lvWeekBirthday);
        // The week list also includes today's birthday, so it has two rows to today's one.
        waitFor("1020", () -> rowTexts(week).size() == 2);
        assertEquals("[陈静\n今天过生日\n]", rowTexts(today).toString());
        assertEquals("[陈静\n今天过生日\n, 周杰\n3天后过生日\n]", rowTexts(week).toString());
        // Row 1 is the later birthday this week; the gift chooser receives that colleague as a
        // Parcelable extra, checked here by userId 10008.
        tapRow(week, 1);
        ChoiceGiftActivity gifts = next(list, ChoiceGiftActivity.class);
        assertEquals("10008", ((Colleague) gifts.getIntent().getParcelableExtra("colleague")).userId);
    }

    @Test
    public void pointsHomeShowsItsTilesAndOpensOne() {
        Activity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        // The points screen has its own goods list, goods_listview_in.
        ListView goods = (ListView) main.findViewById(R.id.goods_listview_in);
        waitFor("ten goods", () -> rowTexts(goods).size() == 5);
        // 2004 offers, then 2001 by points, high to low
        assertTrue(rowTexts(goods).get(1), rowTexts(goods).get(1).startsWith("蓝牙耳机\n积分：990分\n原积分：1200分\n智能手环\n积分：1500分"));
        // Row 0's left tile is the first good in the list.
        tapTile(goods, 0, true);
        assertEquals("304", next(main, ProductDetailsActivity.class).getIntent().getStringExtra("productId"));
    }

    @Test
    public void cartHomeShowsItsTilesAndOpensOne() {
        // The gift-card site logs in by phone number rather than by email.
        Activity main = logInTo(CartMoreMainActivity.class, "贝贝易礼品卡", "13800000005");
        ListView goods = (ListView) main.findViewById(R.id.lvcartfour);
        // Twelve goods, two to a row.
        waitFor("the goods", () -> rowTexts(goods).size() == 6);
        assertTrue(rowTexts(goods).get(0), rowTexts(goods).get(0).startsWith("智能手环\n"));
        tapTile(goods, 0, false);
        assertEquals("301", next(main, ProductCartDetailsActivity.class).getIntent().getStringExtra("productId"));
    }

    @Test
    public void activityLinksOpenTheBrowserWithTheUsersParametersAndThePagesTitle() throws Exception {
        PhotoBBEMainActivity main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        // The fourth tab holds the list of activity links.
        main.findViewById(R.id.linFour_photo).performClick();
        waitFor("the activity tab", () -> main.findViewById(R.id.xlactivities) != null);
        ListView links = (ListView) main.findViewById(R.id.xlactivities);
        waitFor("1034", () -> rowTexts(links).size() == 2);
        assertEquals("[企业文化\n, 员工风采\n]", rowTexts(links).toString());
        // Tapping row 1 must open the browser on the link's page, with the user's enterprise,
        // platform and user id appended as parameters.
        tapRow(links, 1);
        InnerBrowserActivity browser = next(main, InnerBrowserActivity.class);
        WebView web = (WebView) browser.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://app.example:8090/h5/staff.html?enterpriseid=1001&enterprisePlatformcode=101"
                + "&enterprisePlatformCustomizationType=202&userid=10001&platformType=102", url);
        // Robolectric's WebView loads nothing: the test fetches the page and hands its title on as the engine does
        InputStream in = new URL(url).openStream();
        // The \A delimiter makes Scanner return the whole stream as one token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The regex keeps only the text between the title tags, with (?s) letting .* cross line
        // breaks; a page with no title tag would be passed on whole.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, page.replaceFirst("(?s).*<title>(.*)</title>.*", "$1"));
        // The title bar must show the title the chrome client received.
        assertEquals("员工风采", ((TextView) browser.findViewById(R.id.tvTitle)).getText().toString());
    }
}
