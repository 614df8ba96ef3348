package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.login.LoginActivity;
import com.braneza.bbe.activity.mall.CategoryDetailActivtiy;
import com.braneza.bbe.activity.mall.PhotoKeyWordActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MallTest extends AppDriver {

    /** The texts of each row the list's adapter holds (header and footer left out). */
    private static List<String> rows(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(texts(a.getView(i, null, list)));
        }
        return out;
    }

    /** Taps the XListView's "more" footer. */
    private static void loadMore(ListView list) {
        ListAdapter a = list.getAdapter();
        ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /** A tap as the finger makes it: down and up (touch listeners see both), then the click. */
    private static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Waits until the condition holds, and still holds once replies still on the way have come in. */
    private static void settle(String what, Callable<Boolean> condition) {
        waitFor(what, condition);
        long end = System.currentTimeMillis() + 400;
        waitFor(what, () -> System.currentTimeMillis() > end);
        waitFor(what, condition);
    }

    private static Activity openMall(String user) {
        Activity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", user);
        main.findViewById(R.id.linTwo_in).performClick();
        waitFor("the mall", () -> main.findViewById(R.id.listview_hot) != null);
        return main;
    }

    @Test
    public void mallTabsPageAndSort() {
        Activity main = openMall("wangfang@bbe.example");
        ListView hot = (ListView) main.findViewById(R.id.listview_hot);
        waitFor("the hot goods", () -> rows(hot).size() == 10);
        assertTrue(rows(hot).get(0), rows(hot).get(0).startsWith("坚果大礼包\n积分：220"));
        assertTrue(rows(hot).get(2), rows(hot).get(2).contains("积分：250\n原积分：300"));
        loadMore(hot);
        waitFor("page 2", () -> rows(hot).size() == 12);
        loadMore(hot);
        assertEquals(main.getString(R.string.sorry_not_have_more), ShadowToast.getTextOfLatestToast());

        ViewGroup strip = (ViewGroup) main.findViewById(R.id.slidingTabStrip);
        strip.getChildAt(1).performClick();
        ListView newest = (ListView) main.findViewById(R.id.listview_new);
        waitFor("the new goods", () -> rows(newest).size() == 10 && rows(newest).get(0).startsWith("精品咖啡豆"));

        View points = main.findViewById(R.id.btnPoints);
        points.performClick();
        ListView byPoints = (ListView) main.findViewById(R.id.listview_point);
        settle("points low to high", () -> rows(byPoints).size() == 10 && rows(byPoints).get(0).startsWith("桌面收纳盒"));
        touch(points);
        settle("points high to low", () -> rows(byPoints).get(0).startsWith("智能手环"));
        touch(points);
        settle("points low to high again", () -> rows(byPoints).get(0).startsWith("桌面收纳盒"));
    }

    /** Starts the screen that from started last, and hands back its controller (for its later lifecycle). */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent started = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            started = i;
        }
        assertEquals(cls.getName(), started.getComponent().getClassName());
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
        ActivityController<CategoryDetailActivtiy> found = open(search, CategoryDetailActivtiy.class);
        CategoryDetailActivtiy results = found.get();
        ListView hot = (ListView) results.findViewById(R.id.listview_hot);
        waitFor("the best sellers", () -> rows(hot).size() == 10 && rows(hot).get(0).startsWith("坚果大礼包"));
        loadMore(hot);
        waitFor("page 2", () -> rows(hot).size() == 12);
        ViewGroup tabs = (ViewGroup) results.findViewById(R.id.slidingTabStrip_ca);
        tabs.getChildAt(1).performClick();
        ListView dearest = (ListView) results.findViewById(R.id.listview_new);
        waitFor("the dearest", () -> rows(dearest).size() == 10 && rows(dearest).get(0).startsWith("智能手环"));
        tabs.getChildAt(2).performClick();
        ListView cheapest = (ListView) results.findViewById(R.id.listview_point);
        waitFor("the cheapest", () -> rows(cheapest).size() == 10 && rows(cheapest).get(0).startsWith("桌面收纳盒"));
        loadMore(cheapest);
        waitFor("page 2", () -> rows(cheapest).size() == 12);
        // back from a product: the shown tab is asked again, and only its own list changes
        cheapest.performItemClick(cheapest, 1, 0);
        found.pause().resume();
        settle("the cheapest again", () -> rows(cheapest).size() == 10);
        assertTrue(rows(dearest).get(0).startsWith("智能手环"));

        for (String k : new String[] { "茶", "耳机", "鼠标", "杯", "枕", "油", "咖啡", "坚果", "手环", "电源" }) {
            search(search, k);
        }
        main.findViewById(R.id.btnSearch).performClick();
        PhotoKeyWordActivity again = next(main, PhotoKeyWordActivity.class);
        ListView history = (ListView) again.findViewById(R.id.listview_keyword);
        assertEquals(10, rows(history).size());
        assertEquals("电源\n", rows(history).get(0));
        assertEquals("茶\n", rows(history).get(9));
        history.performItemClick(history, 9, 9);
        assertTrue(again.isFinishing());
        ListView tea = (ListView) next(again, CategoryDetailActivtiy.class).findViewById(R.id.listview_hot);
        waitFor("the tea", () -> rows(tea).size() == 1 && rows(tea).get(0).startsWith("有机绿茶礼盒"));

        main.findViewById(R.id.btnSearch).performClick();
        PhotoKeyWordActivity third = next(main, PhotoKeyWordActivity.class);
        third.findViewById(R.id.btnkeywordclear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView cleared = (ListView) third.findViewById(R.id.listview_keyword);
        waitFor("an empty history", () -> rows(cleared).isEmpty());
        assertEquals(View.GONE, third.findViewById(R.id.btnkeywordclear).getVisibility());
    }

    @Test
    public void mallOfACompanyWithoutGoodsIsEmpty() {
        LoginActivity login = startLoggedOut();
        logIn(login, "贝壳物流", "贝壳员工之家", "黄磊", "123456");
        Activity main = next(login, IntagralMainActivity.class);
        main.findViewById(R.id.linTwo_in).performClick();
        waitFor("the empty mall", () -> main.findViewById(R.id.hot_null) != null
                && main.findViewById(R.id.hot_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.listview_hot).getVisibility());
    }
}
