/*
 * Drives the login screen and each main screen under Robolectric: the company step, the site
 * popup, field checks shown as toasts, the user stored after a good login, password reset for
 * email and phone sites, and which tab fragment each main screen shows. Helpers type into
 * LoginActivity, tap its buttons, then wait on the latest toast or the pager page. Since only the
 * latest toast is read, each step is checked before the next tap. Tab tests log in, tap tabs in a
 * fixed order, reopen the screen with a tab extra, and recreate it to check that exactly one
 * fragment shows.
 */
package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braneza.bbe.activity.BBEMainActivity;
import com.braneza.bbe.activity.CartActivityMainActivity;
import com.braneza.bbe.activity.CartMainActivity;
import com.braneza.bbe.activity.CartMoreMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.login.LoginActivity;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.fragment.cartmore.ActivitFragment;
import com.braneza.bbe.fragment.cartmore.BuyCarMoreFragment;
import com.braneza.bbe.fragment.cartmore.CartHomeFrament;
import com.braneza.bbe.fragment.cartmore.MoreFragment;
import com.braneza.bbe.fragment.cartmore.OrderFragment;
import com.braneza.bbe.fragment.function.ColleagueFragment;
import com.braneza.bbe.fragment.function.HomeFragment;
import com.braneza.bbe.fragment.function.MallFragment;
import com.braneza.bbe.fragment.function.WishFragment;
import com.braneza.bbe.fragment.integral.BuyCarFragment;
import com.braneza.bbe.fragment.integral.IntegralHomeFragment;
import com.braneza.bbe.fragment.integral.IntegralWoFragment;
import com.braneza.bbe.fragment.photo.MessageFrament;
import com.braneza.bbe.fragment.photo.PhotoActivityFragment;
import com.braneza.bbe.fragment.photo.PhotoFragment;
import com.braneza.bbe.fragment.photo.PhotoMallFragment;
import com.braneza.bbe.fragment.photo.PhotoWoFragment;
import com.braneza.bbe.view.VerticalViewPager;
import com.external.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppDriver {

    /** Waits until the latest toast reads the string. */
    private static void toast(Activity a, int string) {
        // Only the latest toast is compared, so an earlier toast with the same text also satisfies
        // the wait unless toasts are reset first, as backToTheCompanyPageForgetsTheSite does.
        waitFor(a.getString(string), () -> a.getString(string).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Page 0: the company by name, then Next; on page 1, what the site field shows. */
    private static String company(LoginActivity login, String name) {
        ((EditText) login.findViewById(R.id.etCompany)).setText(name);
        // Next looks up the company's sites; the pager moves to page 1 only when the company is
        // found, and stays on page 0 otherwise.
        login.findViewById(R.id.btnNext).performClick();
        VerticalViewPager pager = (VerticalViewPager) login.findViewById(R.id.login_pager);
        waitFor(name + "'s sites", () -> pager.getCurrentItem() == 1);
        // The site field's text tells the cases apart: a prompt when there is no site or several,
        // or the site's name when there is exactly one.
        return text(login, R.id.sitename);
    }

    /** One site of several, from the popup that focusing the site field opens. */
    private static void pickSite(LoginActivity login, String site, int rows) {
        // Clearing focus first makes requestFocus a real focus change, so the popup opens even if
        // the field already had focus.
        login.findViewById(R.id.sitename).clearFocus();
        login.findViewById(R.id.sitename).requestFocus();
        // The list is read from the last popup window Robolectric recorded.
        ListView sites = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mypopwindowlogin);
        // The site count is checked first, so a wrong number of sites fails here.
        assertEquals(rows, sites.getAdapter().getCount());
        for (int i = 0; i < rows; i++) {
            View row = sites.getAdapter().getView(i, null, sites);
            // Every row whose text contains the site name is clicked, not only the first; the
            // assert below checks the field took that name.
            if (texts(row).contains(site)) {
                sites.performItemClick(row, i, i);
            }
        }
        assertEquals(site, text(login, R.id.sitename));
    }

    private static void tap(LoginActivity login, int button, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Both fields are set before every tap, so text left from an earlier step cannot affect
        // the next check.
        login.findViewById(button).performClick();
    }

    @Test
    public void companySearchThatFindsNothingSaysSo() {
        LoginActivity login = startLoggedOut();
        // Next with the company field empty gives the cannot-be-empty toast.
        login.findViewById(R.id.btnNext).performClick();
        toast(login, R.string.can_not_null);
        ((EditText) login.findViewById(R.id.etCompany)).setText("没有这家公司");
        login.findViewById(R.id.btnNext).performClick();
        toast(login, R.string.login_company_not_found);
        // After an unknown company the pager stays on page 0.
        assertEquals(0, ((VerticalViewPager) login.findViewById(R.id.login_pager)).getCurrentItem());
    }

    @Test
    public void siteStepFillsTheOnlySiteListsSeveralAndGoesBack() {
        LoginActivity login = startLoggedOut();
        // Each case starts from a fresh logged-out screen, because company() expects page 0.
        assertEquals(login.getString(R.string.login_no_site), company(login, "易达商贸"));
        login = startLoggedOut();
        assertEquals("贝壳员工之家", company(login, "贝壳物流"));
        // With a single site, its name is filled in and the username hint is login_input_name.
        assertEquals(login.getString(R.string.login_input_name), ((EditText) login.findViewById(R.id.username)).getHint());
        login = startLoggedOut();
        assertEquals(login.getString(R.string.login_choice_site), company(login, "贝贝易科技"));
        pickSite(login, "贝贝易积分商城", 3);
        // Picking this site switches the hint to login_input_number and stores the site's logo URL
        // under LogoVI.
        assertEquals(login.getString(R.string.login_input_number), ((EditText) login.findViewById(R.id.username)).getHint());
        assertEquals("http://app.example:8090/images/vi/2103.png", prefs().getString("LogoVI", ""));
        login.findViewById(R.id.btnPre).performClick();
        assertEquals(0, ((VerticalViewPager) login.findViewById(R.id.login_pager)).getCurrentItem());
        // Going back sets LogoVI to an empty string rather than removing it; if the key were
        // removed, the null default would be returned instead.
        assertEquals("", prefs().getString("LogoVI", null));
    }

    @Test
    public void backToTheCompanyPageForgetsTheSite() {
        LoginActivity login = startLoggedOut();
        company(login, "贝壳物流");
        login.findViewById(R.id.btnPre).performClick();
        // After going back, the company with several sites shows the choose-site prompt again, so
        // the previous company's only site is not carried over.
        assertEquals(login.getString(R.string.login_choice_site), company(login, "贝贝易科技"));
        tap(login, R.id.login, "lina@bbe.example", "123456");
        // Login with no site picked gives the choose-site toast.
        toast(login, R.string.login_choice_site);
        // Reset so the next wait cannot pass on the toast just shown.
        ShadowToast.reset();
        // Get-password also requires a site first.
        tap(login, R.id.btnGetPwd, "lina@bbe.example", "");
        toast(login, R.string.login_choice_site);
    }

    @Test
    public void loginChecksEachFieldThenStoresTheUser() {
        LoginActivity login = startLoggedOut();
        company(login, "贝贝易科技");
        tap(login, R.id.login, "lina@bbe.example", "123456");
        // Before a site is picked, login is refused whatever the fields hold.
        toast(login, R.string.login_choice_site);
        pickSite(login, "贝贝易员工社区", 3);
        // Each field is checked in turn (empty name, empty password, unknown user, wrong
        // password), each with its own toast.
        tap(login, R.id.login, "", "123456");
        toast(login, R.string.login_name_cannot_null);
        tap(login, R.id.login, "lina@bbe.example", "");
        toast(login, R.string.login_password_cannot_null);
        tap(login, R.id.login, "nobody@bbe.example", "123456");
        toast(login, R.string.login_user_not_exist);
        tap(login, R.id.login, "lina@bbe.example", "654321");
        toast(login, R.string.login_password_wrong);
        tap(login, R.id.login, "lina@bbe.example", "123456");
        // A good login for this user opens CartActivityMainActivity.
        next(login, CartActivityMainActivity.class);
        // Seven preference values are joined with '|', so one mismatch shows the whole stored user
        // at once.
        assertEquals("10002|李娜|3000|lina@bbe.example|123456|101|2101", prefs().getString("userId", "") + "|" + prefs().getString("name", "")
                + "|" + prefs().getString("staffPoints", "") + "|" + prefs().getString("userName", "") + "|" + prefs().getString("pwd", "")
                + "|" + prefs().getString("sitetype", "") + "|" + prefs().getString("siteId", ""));
        // The activity codes from the login reply are stored as ActiivityType rows and read back
        // in query order.
        List<String> codes = new ArrayList<>();
        for (ActiivityType type : new Select().from(ActiivityType.class).<ActiivityType>execute()) {
            codes.add(type.code);
        }
        assertEquals("[101, 102, 104]", codes.toString());
    }

    @Test
    public void aLoginThatGetsNoReplySaysSoAndCanBeTriedAgain() {
        LoginActivity login = startLoggedOut();
        company(login, "贝贝易科技");
        pickSite(login, "贝贝易员工社区", 3);
        // From here on the server's handler for transaction 1003 throws, so the login request gets
        // no reply.
        server.trans("1003", m -> {
            throw new IllegalStateException("the login service is down");
        });
        tap(login, R.id.login, "lina@bbe.example", "123456");
        toast(login, R.string.UnavailableState);
        // The login button must be clickable again after the failure, so the user can retry.
        assertTrue(login.findViewById(R.id.login).isClickable());
    }

    @Test
    public void forgottenPasswordForAnEmailAndAPhoneLogin() {
        LoginActivity login = startLoggedOut();
        company(login, "贝贝易科技");
        // With no site picked, get-password gives the choose-site toast.
        tap(login, R.id.btnGetPwd, "", "");
        toast(login, R.string.login_choice_site);
        pickSite(login, "贝贝易员工社区", 3);
        // On an email site, an empty field and then a malformed address are each refused with
        // their own toast.
        tap(login, R.id.btnGetPwd, "", "");
        toast(login, R.string.login_email_first);
        tap(login, R.id.btnGetPwd, "lina", "");
        toast(login, R.string.login_correct_eamil_first);
        tap(login, R.id.btnGetPwd, "lina@bbe.example", "");
        // The waiting toast shows first; the success toast replaces it once the reply arrives.
        assertEquals(login.getString(R.string.send_waiting), ShadowToast.getTextOfLatestToast());
        toast(login, R.string.login_get_sucess);
        tap(login, R.id.btnGetPwd, "nobody@bbe.example", "");
        toast(login, R.string.login_user_not_exist);
        // Switching to the gift-card site makes the field a phone number with its own checks:
        // empty, too short, a known number, then an unknown one.
        pickSite(login, "贝贝易礼品卡", 3);
        tap(login, R.id.btnGetPwd, "", "");
        toast(login, R.string.login_phone_first);
        tap(login, R.id.btnGetPwd, "1380000", "");
        toast(login, R.string.login_correct_phone);
        tap(login, R.id.btnGetPwd, "13800000005", "");
        assertEquals(login.getString(R.string.send_waiting), ShadowToast.getTextOfLatestToast());
        toast(login, R.string.login_get_sucess);
        tap(login, R.id.btnGetPwd, "13900000099", "");
        toast(login, R.string.login_user_not_exist);
    }

    /** The one tab screen shown in the container. */
    private static Class<?> shown(Activity main, int container) {
        // Collects each visible fragment in the container; getFragments can hold null entries,
        // hence the null check.
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == container && f.isVisible()) {
                shown.add(f.getClass());
            }
        }
        // Returns null when no fragment or more than one shows, so an old fragment left under a
        // new one fails the check.
        return shown.size() == 1 ? shown.get(0) : null;
    }

    /** The first tab's screen, then each tab tapped in turn opens its own. */
    private static void assertTabs(Activity main, int container, int[] tabs, Class<?>... screens) {
        // screens has one more entry than tabs: screens[0] is what shows before any tap, and
        // screens[i+1] after tapping tabs[i].
        waitFor(screens[0].getSimpleName(), () -> shown(main, container) == screens[0]);
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Class<?> screen = screens[i + 1];
            // The class is copied to a local inside the loop so the lambda captures an effectively
            // final value.
            waitFor(screen.getSimpleName(), () -> shown(main, container) == screen);
        }
    }

    /** The main screen as the app's "continue" buttons open it, with the tab extra they give. */
    private static <T extends Activity> T open(Class<T> main, String extra, String tab) {
        // The extra's name differs by screen: "tab" for most, "tab_in" for CartMoreMainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), main).putExtra(extra, tab);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(main, intent).setup().get();
    }

    @Test
    public void photoScreenAndItsTabs() {
        Activity main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        // The fifth tap returns to the first tab, so PhotoFragment is listed again at the end.
        assertTabs(main, R.id.fragment_container_photo,
                new int[] { R.id.linTwo_photo, R.id.linThree_photo, R.id.linFour_photo, R.id.linFive_photo, R.id.linOne_photo },
                PhotoFragment.class, PhotoMallFragment.class, MessageFrament.class, PhotoActivityFragment.class, PhotoWoFragment.class,
                PhotoFragment.class);
        // Opening with tab_four shows the mall fragment without any tap.
        assertTabs(open(PhotoBBEMainActivity.class, "tab", "tab_four"), R.id.fragment_container_photo, new int[0], PhotoMallFragment.class);
        assertTabs(recreated(PhotoBBEMainActivity.class), R.id.fragment_container_photo, new int[0], PhotoFragment.class);
        // The tab preference ends as an empty string, not absent.
        assertEquals("", prefs().getString("tab", null));
    }

    @Test
    public void bbeScreenAndItsTabs() {
        // BBEMainActivity is opened directly after the points-site login rather than reached by
        // tapping.
        logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        Activity main = open(BBEMainActivity.class, "tab", "tab_four");
        // Starting from the mall tab, the taps lead to home, colleagues, wishes and the profile
        // screen.
        assertTabs(main, R.id.fragment_container,
                new int[] { R.id.toolbar_tabone, R.id.toolbar_tabtwo, R.id.toolbar_tabthree, R.id.toolbar_tabfive },
                MallFragment.class, HomeFragment.class, ColleagueFragment.class, WishFragment.class, PhotoWoFragment.class);
        assertTabs(recreated(BBEMainActivity.class), R.id.fragment_container, new int[0], HomeFragment.class);
    }

    @Test
    public void cartActivityScreenAndItsTabs() {
        Activity main = logInTo(CartActivityMainActivity.class, "贝贝易员工社区", "lina@bbe.example");
        assertTabs(main, R.id.fragment_container_cart_activty,
                new int[] { R.id.linTwo_cart, R.id.linFour_cart, R.id.linFive_cart, R.id.linThree_cart },
                IntegralHomeFragment.class, MallFragment.class, ActivitFragment.class, IntegralWoFragment.class, BuyCarMoreFragment.class);
        // The last tab is the cart, which is empty for this user; its button opens the screen
        // again on the mall tab.
        waitFor("the empty cart", () -> main.findViewById(R.id.rlEmptyCart_cart).isShown());
        main.findViewById(R.id.butGoProducts_cart).performClick();
        // next() returns the new CartActivityMainActivity that the button started.
        assertTabs(next(main, CartActivityMainActivity.class), R.id.fragment_container_cart_activty, new int[0], MallFragment.class);
        assertTabs(recreated(CartActivityMainActivity.class), R.id.fragment_container_cart_activty, new int[0], IntegralHomeFragment.class);
    }

    @Test
    public void integralScreenAndItsTabs() {
        Activity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        assertTabs(main, R.id.fragment_container_integral, new int[] { R.id.linTwo_in, R.id.linFour_in, R.id.linThree_in },
                IntegralHomeFragment.class, MallFragment.class, IntegralWoFragment.class, BuyCarFragment.class);
        // Same check as above: this user's points cart is empty, and its button reopens the screen
        // on the mall tab.
        waitFor("the empty cart", () -> main.findViewById(R.id.rlEmptyCart_in).isShown());
        main.findViewById(R.id.butGoProducts_in).performClick();
        assertTabs(next(main, IntagralMainActivity.class), R.id.fragment_container_integral, new int[0], MallFragment.class);
        assertTabs(recreated(IntagralMainActivity.class), R.id.fragment_container_integral, new int[0], IntegralHomeFragment.class);
    }

    @Test
    public void cartMoreScreenAndItsTabs() {
        Activity main = logInTo(CartMoreMainActivity.class, "贝贝易礼品卡", "13800000005");
        assertTabs(main, R.id.fragment_container_cart_more,
                new int[] { R.id.toolbar_tabtwo_in, R.id.toolbar_tabfour_integral, R.id.toolbar_tabfive_in, R.id.toolbar_tabone_in },
                CartHomeFrament.class, OrderFragment.class, ActivitFragment.class, MoreFragment.class, CartHomeFrament.class);
        // tab_two under the tab_in extra opens the order tab.
        assertTabs(open(CartMoreMainActivity.class, "tab_in", "tab_two"), R.id.fragment_container_cart_more, new int[0], OrderFragment.class);
        assertTabs(recreated(CartMoreMainActivity.class), R.id.fragment_container_cart_more, new int[0], CartHomeFrament.class);
    }

    /** The screen started, then recreated as after a turn or a restore: one tab must show, not the old one under a new one. */
    private static Activity recreated(Class<? extends Activity> screen) {
        // Built with no intent extras, so the screen starts on its default tab.
        ActivityController<? extends Activity> started = Robolectric.buildActivity(screen).setup();
        answerRequests(); // the first tab's replies come in before the turn
        // recreate() tears the activity down and rebuilds it from its saved state, as a rotation
        // does.
        return started.recreate().get();
    }

    @Test
    public void cartScreen() {
        Activity main = logInTo(CartMainActivity.class, "贝贝易礼品卡", "13800000006");
        ListView goods = (ListView) main.findViewById(R.id.goods_listview_cart);
        // Passes once the adapter holds at least one row beyond its header and footer rows.
        waitFor("the goods", () -> goods.getAdapter() != null
                && goods.getAdapter().getCount() > goods.getHeaderViewsCount() + goods.getFooterViewsCount());
    }
}
