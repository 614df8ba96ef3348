/*
 * Drives the mall screens of the app end to end under Robolectric. Each test logs in through the
 * inherited driver, taps views, and then waits on list rows, toasts and the server store's
 * records. Local helpers take a list row through its wrapped adapter, send raw down/up touch
 * pairs, wait for a state to hold and keep holding, start the screen another one started last, and
 * read a list out of the newest popup. The tests cover the hot, new and points tabs with paging
 * and sort flips, keyword search and its history, the photo mall's popups and menu, product
 * detail, favourites, the cart badge, browsing history, cart-site tiles and an empty mall.
 * Expected counts and first rows come from the records the server store holds.
 */
package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braneza.bbe.activity.CartMainActivity;
import com.braneza.bbe.activity.CartMoreMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.login.LoginActivity;
import com.braneza.bbe.activity.mall.CategoryDetailActivtiy;
import com.braneza.bbe.activity.mall.OrderConfirmActivity;
import com.braneza.bbe.activity.mall.PhotoKeyWordActivity;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.activity.mall.ProductDetailsPicActivity;
import com.braneza.bbe.activity.mall.cart.CartAddressActivity;
import com.braneza.bbe.activity.mall.cart.ProductCartDetailsActivity;
import com.braneza.bbe.activity.wo.LiulanCordeActivity;
import com.braneza.bbe.activity.wo.MyFavoriteActivity;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MallTest extends AppDriver {

    /** Row i as the list's adapter makes it (headers and footer left out). */
    private static View row(ListView list, int i) {
        // The list may hand back a HeaderViewListAdapter once headers or footers are added;
        // unwrapping it makes i count from the first data row, so row 0 is never a header.
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // A null convertView makes the adapter build a fresh view for position i rather than
        // giving back the one on screen; taps on it reach whatever listeners getView sets on that
        // view.
        return a.getView(i, null, list);
    }

    /** A tap as the finger makes it: down and up, which touch listeners both see. */
    private static void touch(View v) {
        // Both event times come from uptimeMillis, the clock MotionEvent times are based on; the
        // up follows the down by 50 ms at the same point (1, 1), and the pair reaches
        // OnTouchListeners, which performClick passes by.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Waits until the condition holds, and still holds once replies still on the way have come in. */
    private static void settle(String what, Callable<Boolean> condition) {
        // The first wait sees the condition come true; the second spends 400 ms through waitFor
        // rather than a sleep, giving replies still in flight time to land; the third proves they
        // did not undo the state, which a single wait could not show.
        waitFor(what, condition);
        long end = System.currentTimeMillis() + 400;
        waitFor(what, () -> System.currentTimeMillis() > end);
        waitFor(what, condition);
    }

    private static Activity openMall(String user) {
        // The mall is a tab inside the main screen, not an activity of its own: login lands on
        // IntagralMainActivity, the second tab is tapped, and the wait ends once the hot list can
        // be found by id.
        Activity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", user);
        main.findViewById(R.id.linTwo_in).performClick();
        waitFor("the mall", () -> main.findViewById(R.id.listview_hot) != null);
        return main;
    }

    @Test
    public void mallTabsPageAndSort() {
        Activity main = openMall("wangfang@bbe.example");
        ListView hot = (ListView) main.findViewById(R.id.listview_hot);
        // Ten rows is the first page; the next page adds two for twelve, and a third request finds
        // nothing more and only shows the no-more toast, which is asserted at once without a wait.
        waitFor("the hot goods", () -> rowTexts(hot).size() == 10);
        // The row text itself is the failure message, so a mismatch shows what the row held.
        assertTrue(rowTexts(hot).get(0), rowTexts(hot).get(0).startsWith("坚果大礼包\n积分：220"));
        assertTrue(rowTexts(hot).get(2), rowTexts(hot).get(2).contains("积分：250\n原积分：300"));
        loadMore(hot);
        waitFor("page 2", () -> rowTexts(hot).size() == 12);
        loadMore(hot);
        assertEquals(main.getString(R.string.sorry_not_have_more), ShadowToast.getTextOfLatestToast());

        ViewGroup strip = (ViewGroup) main.findViewById(R.id.slidingTabStrip);
        // Child 1 of the tab strip is the second tab; its list is fetched after the click and
        // waited on until its first page holds ten rows led by the expected product.
        strip.getChildAt(1).performClick();
        ListView newest = (ListView) main.findViewById(R.id.listview_new);
        waitFor("the new goods", () -> rowTexts(newest).size() == 10 && rowTexts(newest).get(0).startsWith("精品咖啡豆"));

        // the points tab is the points button: its click opens the tab, its touches flip the order
        View points = main.findViewById(R.id.btnPoints);
        points.performClick();
        ListView byPoints = (ListView) main.findViewById(R.id.listview_point);
        // settle rather than waitFor, because each flip sends a fresh request and an answer in the
        // old order could still arrive; low to high puts 桌面收纳盒 first, high to low 智能手环, and a
        // second touch brings back the first order.
        settle("points low to high", () -> rowTexts(byPoints).size() == 10 && rowTexts(byPoints).get(0).startsWith("桌面收纳盒"));
        touch(points);
        settle("points high to low", () -> rowTexts(byPoints).get(0).startsWith("智能手环"));
        touch(points);
        settle("points low to high again", () -> rowTexts(byPoints).get(0).startsWith("桌面收纳盒"));
    }

    /** Starts the screen that {@code from} started last, and hands back its controller (for its later lifecycle). */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Every intent the screen has started is drained from the shadow's queue and only the last
        // is kept, so earlier starts neither linger for later checks nor get opened. If nothing
        // was started, started stays null and the next line throws.
        Intent started = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            started = i;
        }
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // setup() runs create, start, post-create and resume and makes the activity visible; the
        // controller is returned so a test can drive later lifecycle steps itself.
        return Robolectric.buildActivity(cls, started).setup();
    }

    private static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.etkeyword)).setText(keyword);
        screen.findViewById(R.id.btnmallkeyword).performClick();
    }

    @Test
    public void searchKeepsTenKeywordsAndShowsThreeResultTabs() {
        Activity main = openMall("wangfang@bbe.example");
        main.findViewById(R.id.btnSearch).performClick();
        PhotoKeyWordActivity search = next(main, PhotoKeyWordActivity.class);
        search.findViewById(R.id.btnmallkeyword).performClick();
        assertEquals(search.getString(R.string.can_not_null), ShadowToast.getTextOfLatestToast());
        search(search, "BBE");
        // The controller is kept so that the results screen can later be paused and resumed, as
        // when coming back from a product.
        ActivityController<CategoryDetailActivtiy> found = open(search, CategoryDetailActivtiy.class);
        CategoryDetailActivtiy results = found.get();
        ListView hot = (ListView) results.findViewById(R.id.listview_hot);
        waitFor("the best sellers", () -> rowTexts(hot).size() == 10 && rowTexts(hot).get(0).startsWith("坚果大礼包"));
        loadMore(hot);
        waitFor("page 2", () -> rowTexts(hot).size() == 12);
        ViewGroup tabs = (ViewGroup) results.findViewById(R.id.slidingTabStrip_ca);
        // The results strip has three tabs: child 0 best sellers (listview_hot), child 1 dearest
        // first (listview_new) and child 2 cheapest first (listview_point); the cheapest list is
        // paged to twelve before the product tap.
        tabs.getChildAt(1).performClick();
        ListView dearest = (ListView) results.findViewById(R.id.listview_new);
        waitFor("the dearest", () -> rowTexts(dearest).size() == 10 && rowTexts(dearest).get(0).startsWith("智能手环"));
        tabs.getChildAt(2).performClick();
        ListView cheapest = (ListView) results.findViewById(R.id.listview_point);
        waitFor("the cheapest", () -> rowTexts(cheapest).size() == 10 && rowTexts(cheapest).get(0).startsWith("桌面收纳盒"));
        loadMore(cheapest);
        waitFor("page 2", () -> rowTexts(cheapest).size() == 12);
        // back from a product: the shown tab is asked again, and only its own list changes
        cheapest.performItemClick(cheapest, 1, 0);
        found.pause().resume();
        // The cheapest list must drop from twelve rows back to a fresh first page of ten and stay
        // there, while the dearest list keeps its first row, so the refresh touched only the shown
        // tab.
        settle("the cheapest again", () -> rowTexts(cheapest).size() == 10);
        assertTrue(rowTexts(dearest).get(0).startsWith("智能手环"));

        // Ten more keywords after BBE make eleven searches; the history keeps the newest ten,
        // newest first, so 电源 (searched last) heads it, 茶 sits at index 9 and BBE is gone.
        for (String k : new String[] { "茶", "耳机", "鼠标", "杯", "枕", "油", "咖啡", "坚果", "手环", "电源" }) {
            search(search, k);
        }
        main.findViewById(R.id.btnSearch).performClick();
        PhotoKeyWordActivity again = next(main, PhotoKeyWordActivity.class);
        ListView history = (ListView) again.findViewById(R.id.listview_keyword);
        assertEquals(10, rowTexts(history).size());
        assertEquals("电源\n", rowTexts(history).get(0));
        assertEquals("茶\n", rowTexts(history).get(9));
        // Tapping the oldest entry finishes the history screen and runs that keyword, whose
        // results hold a single tea product.
        history.performItemClick(history, 9, 9);
        assertTrue(again.isFinishing());
        ListView tea = (ListView) next(again, CategoryDetailActivtiy.class).findViewById(R.id.listview_hot);
        waitFor("the tea", () -> rowTexts(tea).size() == 1 && rowTexts(tea).get(0).startsWith("有机绿茶礼盒"));

        main.findViewById(R.id.btnSearch).performClick();
        PhotoKeyWordActivity third = next(main, PhotoKeyWordActivity.class);
        // Clearing asks first; the positive button empties the list and also hides the clear
        // button itself.
        third.findViewById(R.id.btnkeywordclear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView cleared = (ListView) third.findViewById(R.id.listview_keyword);
        waitFor("an empty history", () -> rowTexts(cleared).isEmpty());
        assertEquals(View.GONE, third.findViewById(R.id.btnkeywordclear).getVisibility());
    }

    /** The list of that id in the latest popup, null when there is none. */
    private static ListView popupList(int id) {
        // Reads the newest popup the application has shown. The result is null before any popup
        // opens, and findViewById also gives null when that popup lacks the id, so callers can
        // poll this inside waitFor until the right popup is up.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : (ListView) popup.getContentView().findViewById(id);
    }

    private static String startedClass(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so successive calls check
        // successive starts in order; when nothing was started the null intent makes this throw.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void photoMallFiltersSortsAndOpensTheMenu() {
        // The photo mall is the second tab of PhotoBBEMainActivity; its list is looked up only
        // after the tab tap and the wait.
        Activity main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        main.findViewById(R.id.linTwo_photo).performClick();
        waitFor("the photo mall", () -> main.findViewById(R.id.listview_all) != null);
        ListView goods = (ListView) main.findViewById(R.id.listview_all);
        TextView cartNum = (TextView) main.findViewById(R.id.tvCarNum);
        // Both the five-row first page and the cart badge, 3 for this user, must be in before the
        // asserts; paging then adds a single row.
        waitFor("the goods and the cart badge", () -> rowTexts(goods).size() == 5 && "3".equals(cartNum.getText().toString()));
        assertTrue(rowTexts(goods).get(0), rowTexts(goods).get(0).startsWith("坚果大礼包\n积分：220"));
        loadMore(goods);
        waitFor("page 2", () -> rowTexts(goods).size() == 6);

        main.findViewById(R.id.btnall).performClick();
        waitFor("the categories", () -> popupList(R.id.myphotopopwindow) != null);
        ListView categories = popupList(R.id.myphotopopwindow);
        // The categories popup marks the chosen entry with ✓, at first the all-goods entry;
        // tapping position 3 (食品饮料) cuts the list to two rows.
        assertEquals(Arrays.asList("全部商品\n✓\n", "数码电子\n", "生活家居\n", "食品饮料\n"), rowTexts(categories));
        categories.performItemClick(categories, 3, 3);
        waitFor("the food", () -> rowTexts(goods).size() == 2 && rowTexts(goods).get(0).startsWith("坚果大礼包"));
        main.findViewById(R.id.btnprice).performClick();
        ListView prices = popupList(R.id.myphotopopwindow_price);
        prices.performItemClick(prices, 1, 1);
        // Row 1 of the price popup gives the cheapest-first order; the expected first row's text
        // runs from one product straight into the next, so one row carries more than one product.
        waitFor("the food, cheapest first", () -> rowTexts(goods).get(0).startsWith("坚果大礼包\n积分：220\n已售：605件\n精品咖啡豆"));

        // The screens that menu rows 0 to 5 must start, in order; the first three all open
        // OrderUnpayActivity.
        String[] opens = { "OrderUnpayActivity", "OrderUnpayActivity", "OrderUnpayActivity", "AllOrdersActivity",
                "MyFavoriteActivity", "AdressManagerActitivy" };
        for (int row = 0; row < opens.length; row++) {
            // The menu is opened again on every pass and read from the newest popup.
            main.findViewById(R.id.btnmallseting).performClick();
            ListView menu = popupList(R.id.myphotopop_setting);
            if (row == 0) {
                // Only on the first pass: wait until rows 0 and 2 show the count 1 from the
                // server, while row 1 has no count.
                waitFor("the order counts", () -> rowTexts(menu).get(0).contains("1") && rowTexts(menu).get(2).contains("1"));
                assertEquals("待发货\n", rowTexts(menu).get(1));
            }
            menu.performItemClick(menu, row, row);
            String started = startedClass(main);
            assertTrue(started, started.endsWith(opens[row]));
        }
        // The cart area and the search bar start their screens directly; each startedClass call
        // takes the next start off the queue.
        main.findViewById(R.id.rlCart).performClick();
        assertTrue(startedClass(main).endsWith("OrderConfirmActivity"));
        main.findViewById(R.id.relSearch).performClick();
        assertTrue(startedClass(main).endsWith("PhotoKeyWordActivity"));
    }

    /** From the mall tab's best sellers, the detail of the product in the given row (0 坚果大礼包 … 7 蓝牙耳机). */
    private static ProductDetailsActivity detail(Activity main, int row) {
        // The mall tab must already be open: the hot list has to exist and hold its first ten
        // rows.
        ListView hot = (ListView) main.findViewById(R.id.listview_hot);
        waitFor("the hot goods", () -> rowTexts(hot).size() == 10);
        // The list position is row + 1, so the helper's row 0 lands on position 1 of the list; the
        // id argument is 0 for every row.
        hot.performItemClick(hot, row + 1, 0);
        ProductDetailsActivity detail = next(main, ProductDetailsActivity.class);
        // A non-empty title is taken as the sign that the product has been fetched and shown.
        waitFor("the product", () -> ((TextView) detail.findViewById(R.id.tvDTitle)).getText().length() > 0);
        return detail;
    }

    @Test
    public void productDetailShowsPricesPicturesAndSpecs() {
        Activity main = openMall("wangfang@bbe.example");
        // Row 7 is 蓝牙耳机, which has both a sale price and an original price, the latter struck
        // through by the paint flag.
        ProductDetailsActivity detail = detail(main, 7);
        assertEquals("蓝牙耳机", text(detail, R.id.tvDTitle));
        assertEquals("积分：990", text(detail, R.id.tvPointsSale));
        TextView old = (TextView) detail.findViewById(R.id.tvPointsSale_yuan);
        assertEquals("原积分：1200", old.getText().toString());
        assertTrue((old.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("已兑换：128", text(detail, R.id.tvNumSales));
        ViewPager pictures = (ViewPager) detail.findViewById(R.id.vpThumbnail);
        // Two pictures mean two pager pages and two indicator dots in llPoints.
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.llPoints)).getChildCount());

        pictures.setCurrentItem(1);
        // Clicking child 1 opens the zoom screen on item 1 of two pages, where only the dot for
        // item 1 is enabled.
        pictures.getChildAt(1).performClick();
        ProductDetailsPicActivity zoom = next(detail, ProductDetailsPicActivity.class);
        ViewPager big = (ViewPager) zoom.findViewById(R.id.vpDetailPic);
        assertEquals(1, big.getCurrentItem());
        assertEquals(2, big.getAdapter().getCount());
        ViewGroup dots = (ViewGroup) zoom.findViewById(R.id.lPointsPic);
        assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());
        // A click on a zoomed picture closes the zoom screen.
        big.getChildAt(0).performClick();
        assertTrue(zoom.isFinishing());

        // The details button shows the package panel; the specs list appears there once loaded,
        // three rows of label and value.
        detail.findViewById(R.id.liner_details).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_package).getVisibility());
        waitFor("the specs", () -> detail.findViewById(R.id.stander_listview) != null);
        ListView specs = (ListView) detail.findViewById(R.id.stander_listview);
        assertEquals(Arrays.asList("品牌 ：\n贝贝易\n", "颜色 ：\n白色\n", "续航 ：\n20小时\n"), rowTexts(specs));
        // btnPack moves the inner pager to page 1, and the back image returns to the scroll view
        // without finishing the activity.
        detail.findViewById(R.id.btnPack).performClick();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vpDetail_pavkage)).getCurrentItem());
        detail.findViewById(R.id.imageView_back_malldetail).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.scolllview).getVisibility());
        assertTrue(!detail.isFinishing());
        // Opening the details a second time must not add rows or a second footer: still three spec
        // rows and one footer.
        detail.findViewById(R.id.liner_details).performClick();
        assertEquals("the specs again, one footer", 3, rowTexts(specs).size());
        assertEquals(1, specs.getFooterViewsCount());
    }

    @Test
    public void favouriteFromTheDetailAndManageTheFavourites() {
        Activity main = openMall("wangfang@bbe.example");
        // Row 0 is 坚果大礼包, not yet collected, so the collected marker starts hidden.
        ProductDetailsActivity detail = detail(main, 0);
        View collected = detail.findViewById(R.id.liner_hadcollect);
        assertEquals(View.GONE, collected.getVisibility());
        // The collect button toggles: user 10003's favourites on the server go from 11 to 12 and
        // back to 11, each checked after the marker changes.
        detail.findViewById(R.id.rel_collect).performClick();
        waitFor("collected", () -> collected.getVisibility() == View.VISIBLE);
        assertEquals(12, server.store.where("favorites", "user", "10003").size());
        detail.findViewById(R.id.rel_collect).performClick();
        waitFor("not collected", () -> collected.getVisibility() == View.GONE);
        assertEquals(11, server.store.where("favorites", "user", "10003").size());

        // Me is the fourth tab; its favourites row opens MyFavoriteActivity, whose first page is
        // ten of the eleven favourites, led by 进口橄榄油.
        main.findViewById(R.id.linFour_in).performClick();
        waitFor("me", () -> main.findViewById(R.id.llMyFavorite_in) != null);
        main.findViewById(R.id.llMyFavorite_in).performClick();
        MyFavoriteActivity favourites = next(main, MyFavoriteActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.lvMyFavourit);
        waitFor("the favourites", () -> rowTexts(list).size() == 10 && rowTexts(list).get(0).startsWith("进口橄榄油"));
        // a clear that is called off leaves the list working
        favourites.findViewById(R.id.text_clean).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The eleventh arrives on page 2 as 蓝牙耳机; one more loadMore finds nothing and shows the
        // no-more toast.
        loadMore(list);
        waitFor("page 2", () -> rowTexts(list).size() == 11 && rowTexts(list).get(10).startsWith("蓝牙耳机"));
        loadMore(list);
        assertEquals(favourites.getString(R.string.sorry_not_have_more), ShadowToast.getTextOfLatestToast());

        // The long-click listener is called directly with position 1 and a null view; confirming
        // deletes that favourite, leaving ten on screen and on the server, with 进口橄榄油 no longer
        // first.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("one less", () -> rowTexts(list).size() == 10 && !rowTexts(list).get(0).startsWith("进口橄榄油"));
        assertEquals(10, server.store.where("favorites", "user", "10003").size());
        // Clearing everything after confirmation shows the empty layout and leaves the server with
        // no favourites for the user.
        favourites.findViewById(R.id.text_clean).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("no favourites", () -> favourites.findViewById(R.id.relayout_favorite_null).getVisibility() == View.VISIBLE);
        assertTrue(server.store.where("favorites", "user", "10003").isEmpty());
    }

    @Test
    public void addToTheCartFromTheDetailCountsTheBadgeUp() {
        // User 10001 in the photo mall; the tile photo_item_layout1 in row 0 is tapped on a fresh
        // row view.
        Activity main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        main.findViewById(R.id.linTwo_photo).performClick();
        waitFor("the photo mall", () -> main.findViewById(R.id.listview_all) != null);
        ListView goods = (ListView) main.findViewById(R.id.listview_all);
        waitFor("the goods", () -> rowTexts(goods).size() == 5);
        row(goods, 0).findViewById(R.id.photo_item_layout1).performClick();
        ProductDetailsActivity detail = next(main, ProductDetailsActivity.class);
        // The detail's badge shows the cart count 3 before any add.
        waitFor("the badge", () -> "3".equals(text(detail, R.id.photo_detail_num)));
        assertEquals("坚果大礼包", text(detail, R.id.tvDTitle));
        View add = detail.findViewById(R.id.btnExchangNow);
        // Each add raises the badge by one, from 3 to 4 to 5; both adds land in one cart line, the
        // user's third, holding product 310 with num 2 instead of two lines.
        add.performClick();
        waitFor("one more", () -> "4".equals(text(detail, R.id.photo_detail_num)));
        add.performClick();
        waitFor("two more", () -> "5".equals(text(detail, R.id.photo_detail_num)));
        JsonObject line = server.store.where("carts", "user", "10001").get(2);
        assertEquals("310", line.get("product").getAsString());
        assertEquals(2, line.get("num").getAsInt());
        // The cart icon on the detail opens OrderConfirmActivity.
        detail.findViewById(R.id.imag_includcar).performClick();
        next(detail, OrderConfirmActivity.class);
    }

    @Test
    public void browsingHistoryListsOpensDeletesAndClears() {
        Activity main = openMall("wangfang@bbe.example");
        // Products 0, 7 and 0 again are opened and finished once loaded, which records the visits.
        detail(main, 0).finish();
        detail(main, 7).finish();
        detail(main, 0).finish();
        main.findViewById(R.id.linFour_in).performClick();
        waitFor("me", () -> main.findViewById(R.id.liulan_linerlayout_in) != null);
        main.findViewById(R.id.liulan_linerlayout_in).performClick();
        LiulanCordeActivity seen = next(main, LiulanCordeActivity.class);
        ListView list = (ListView) seen.findViewById(R.id.listView_liulan);
        // The history holds two entries: the repeated product appears once and on top, then 蓝牙耳机
        // with both prices.
        assertEquals(2, rowTexts(list).size());
        assertTrue(rowTexts(list).get(0).startsWith("坚果大礼包\n积分：220"));
        assertTrue(rowTexts(list).get(1).startsWith("蓝牙耳机\n积分：990\n原积分：1200"));
        // Here list position 1 is the second row: tapping it starts a screen whose productId is
        // 301.
        list.performItemClick(list, 1, 1);
        assertEquals("301", shadowOf(seen).getNextStartedActivity().getStringExtra("productId"));

        // Position 0 is the first row, so deleting it after confirmation leaves only 蓝牙耳机;
        // clearing then shows the empty layout and hides the clear button.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("one left", () -> rowTexts(list).size() == 1 && rowTexts(list).get(0).startsWith("蓝牙耳机"));
        seen.findViewById(R.id.relayput_clrear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("none left", () -> seen.findViewById(R.id.relayou_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, seen.findViewById(R.id.relayput_clrear).getVisibility());
    }

    /** Taps the first tile of the cart site's goods list and opens the product. */
    private static ProductCartDetailsActivity cartTile(Activity from, int listId) {
        // Polls until the list with this id exists and shows six rows; the id differs between the
        // two cart main screens.
        waitFor("the tiles", () -> from.findViewById(listId) != null && rowTexts((ListView) from.findViewById(listId)).size() == 6);
        ListView tiles = (ListView) from.findViewById(listId);
        // The first tile of row 0 is tapped on a fresh row view; the detail counts as loaded once
        // its title is non-empty.
        row(tiles, 0).findViewById(R.id.good_item_layout1).performClick();
        ProductCartDetailsActivity detail = next(from, ProductCartDetailsActivity.class);
        waitFor("the product", () -> text(detail, R.id.tvDTitle_cart).length() > 0);
        return detail;
    }

    @Test
    public void cartSiteProductAndItsExchangeButton() {
        // User 10005 logs in to CartMoreMainActivity by phone number; its first tile is 智能手环.
        ProductCartDetailsActivity detail = cartTile(logInTo(CartMoreMainActivity.class, "贝贝易礼品卡", "13800000005"), R.id.lvcartfour);
        assertEquals("智能手环", text(detail, R.id.tvDTitle_cart));
        assertEquals("已兑换64次", text(detail, R.id.tvSale_cart));
        detail.findViewById(R.id.btnExchangNow_cart).performClick();
        // The exchange is answered asynchronously, so the wait peeks, which leaves the intent
        // queued, and the next line takes it: CartAddressActivity with extra sb set to "303|||1".
        waitFor("the order screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(CartAddressActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("303|||1", order.getStringExtra("sb"));
        // With the user's score set to "0" on the server, the same tap ends in the order_had
        // toast.
        server.store.get("users", "10005").addProperty("score", "0"); // the card spent
        detail.findViewById(R.id.btnExchangNow_cart).performClick();
        waitFor("the balance check", () -> detail.getString(R.string.order_had).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cartMainTileOpensTheProduct() {
        // CartMainActivity lists its tiles in goods_listview_cart; its first tile is 坚果大礼包.
        ProductCartDetailsActivity detail = cartTile(logInTo(CartMainActivity.class, "贝贝易礼品卡", "13800000006"), R.id.goods_listview_cart);
        assertEquals("坚果大礼包", text(detail, R.id.tvDTitle_cart));
        assertEquals("已兑换605次", text(detail, R.id.tvSale_cart));
    }

    @Test
    public void mallOfACompanyWithoutGoodsIsEmpty() {
        // Starts logged out and logs in by hand to a company whose mall has no goods; the mall tab
        // then shows hot_null and hides the hot list.
        LoginActivity login = startLoggedOut();
        logIn(login, "贝壳物流", "贝壳员工之家", "黄磊", "123456");
        Activity main = next(login, IntagralMainActivity.class);
        main.findViewById(R.id.linTwo_in).performClick();
        waitFor("the empty mall", () -> main.findViewById(R.id.hot_null) != null
                && main.findViewById(R.id.hot_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.listview_hot).getVisibility());
    }
}
