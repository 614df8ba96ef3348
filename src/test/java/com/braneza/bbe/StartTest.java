/*
 * Drives the app from launch through the welcome pages, the splash, the Back-to-exit rule, the
 * version check and push binding, against the test server that AppDriver supplies. Each test
 * starts activities, waits for asynchronous work with waitFor, follows the started activity with
 * next, and checks the resulting views, preferences, toasts, dialogs or ActiveAndroid rows. The
 * system property "bbe.server.version" is shared between tests, so the @After method clears it.
 */
package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.bbe.activity.BBEMainActivity;
import com.braneza.bbe.activity.CartMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.login.LoginActivity;
import com.braneza.bbe.been.Company;
import com.braneza.bbe.been.Notice;
import com.external.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppDriver {

    @After
    public void serverVersionBack() {
        System.clearProperty("bbe.server.version");
    }

    @Test
    public void firstLaunchShowsWelcomePagesAndOpensLogin() {
        Activity start = launch();
        // The welcome pages are checked only after the three company rows are saved locally, which
        // is the sign that the first-launch loading has finished.
        waitFor("enterprises saved", () -> new Select().from(Company.class).execute().size() == 3);
        ViewPager pages = (ViewPager) start.findViewById(R.id.vpDetailWecol);
        assertEquals(3, pages.getAdapter().getCount());
        // Page index 2 is the last of the three pages, where the bottom view is clicked to leave
        // the welcome flow.
        pages.setCurrentItem(2);
        start.findViewById(R.id.rlbottoma).performClick();
        LoginActivity login = next(start, LoginActivity.class);
        assertTrue(texts(login.getWindow().getDecorView()), login.findViewById(R.id.etCompany).isShown());
    }

    @Test
    public void laterLaunchShowsTheSplashThenLoginOrTheMainScreen() {
        // A non-null "loginfisrt" value marks the app as launched before, so the start screen
        // shows the splash instead of the welcome pages.
        prefs().edit().putString("loginfisrt", "1").commit();
        Activity start = launch();
        ImageView splash = (ImageView) start.findViewById(R.id.splasha);
        waitFor("the local splash", () -> splash.isShown() && splash.getBackground() != null);
        // With no company chosen yet, the splash background must come from the bundled splash_no
        // drawable.
        assertEquals(R.drawable.splash_no, shadowOf(splash.getBackground()).getCreatedFromResId());
        LoginActivity login = next(start, LoginActivity.class);
        logIn(login, "贝贝易科技", "贝贝易礼品卡", "13800000006", "123456");
        next(login, CartMainActivity.class);

        // The second launch comes after a login, so the splash is expected to be the image URL
        // stored on company 1001. The wait ends only once that URL's bitmap is in Universal Image
        // Loader's memory cache.
        Activity again = launch();
        String url = server.store.get("companies", "1001").get("splash").getAsString();
        ImageView image = (ImageView) again.findViewById(R.id.splasha);
        waitFor("the server's splash", () -> image.getDrawable() != null
                && !MemoryCacheUtil.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        next(again, CartMainActivity.class);
    }

    /** Presses Back on the screen; System.exit (BBEApp.exit) is refused, to keep the test JVM, and reported. */
    private static boolean back(Activity main) {
        // The previous manager is saved and restored in the finally block, so the override lasts
        // only for this one key event.
        SecurityManager before = System.getSecurityManager();
        // Every permission check is allowed and only checkExit throws, so the app runs as usual
        // until it calls System.exit, which then surfaces here as a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Returns false when Back only warned, and true when it reached System.exit.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsLeavesTheApp() {
        Activity main = logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        int toasts = ShadowToast.shownToastCount();
        assertFalse(back(main));
        assertEquals(main.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by 3 s lets the first press's window run out. Because of this,
        // the next press counts as a fresh first press and not as the second one.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse("a second Back after 3 s only warns again", back(main));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // The third press comes without any looper advance, inside the window opened by the second
        // press, so it has to exit.
        assertTrue("exits", back(main));
        assertTrue(main.isFinishing());
        // On exit the app leaves "which" as an empty string and not absent, which is why the
        // default passed here is null.
        assertEquals("", prefs().getString("which", null));
    }

    /** BBEMainActivity as OrderSussessActicity starts it (the app's only way there); flags the version check's reply. */
    private static void bbeMain(boolean[] versionChecked) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBEMainActivity.class).putExtra("tab", "tab_four");
        // Only create runs at first. This lets the private checkVersion model be reached by
        // reflection and given a listener before start, postCreate, resume and visible run. That
        // way the listener is already in place when the version reply arrives.
        ActivityController<BBEMainActivity> main = Robolectric.buildActivity(BBEMainActivity.class, intent).create();
        Field check = BBEMainActivity.class.getDeclaredField("checkVersion");
        check.setAccessible(true);
        ((BaseModel) check.get(main.get())).addResponseListener((url, jo, status) -> versionChecked[0] = true);
        main.start().postCreate(null).resume().visible();
    }

    @Test
    public void versionCheckAsksToUpdateOnlyWhenTheServersVersionDiffers() throws Exception {
        logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example");
        // The server answers version "1", which the test expects to match the app, so no update
        // dialog should appear.
        System.setProperty("bbe.server.version", "1");
        boolean[] checked = { false };
        bbeMain(checked);
        waitFor("the version check", () -> checked[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A different server version ("2") must bring up the update dialog. Its message quotes the
        // app's current version as 1.0.
        System.setProperty("bbe.server.version", "2");
        bbeMain(new boolean[1]);
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        assertEquals("当前版本是1.0,发现新版本,是否更新？", shadowOf(dialog).getMessage().toString());
        // The negative button declines the update. The looper is idled so that the dismissal is
        // processed before isShowing is checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pushBindingStoresTheUuidAndBindsTheUserOnTheServer() {
        logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        // The push service's user_id is kept in these preferences. The app must copy the same
        // value into its own "UUID" preference.
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("push_standin", Context.MODE_PRIVATE);
        waitFor("the UUID", () -> !prefs().getString("UUID", "").isEmpty());
        assertEquals(push.getString("user_id", null), prefs().getString("UUID", ""));
        // A notice pushed to user 10001 must arrive on the bound channel and be saved as exactly
        // one Notice row with that title.
        server.store.queuePush("10001", "{\"type\":\"notice\",\"title\":\"推送绑定\",\"content\":\"通知\",\"id\":7}");
        waitFor("the push on the user's channel", () -> new Select().from(Notice.class).where("title = ?", "推送绑定").execute().size() == 1);
    }
}
