package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bbeserver.StandInServer;

import com.braneza.bbe.activity.login.LoginActivity;
import com.braneza.bbe.view.VerticalViewPager;
import com.external.androidquery.callback.AjaxCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Runs the stand-in server and drives the app from its start, the way a user taps through it. */
public abstract class AppDriver {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(Integer.getInteger("http.proxyPort", 18765));
    }

    @After
    public void stopServer() throws Exception {
        // Requests still on the way are answered within this test: a reply that came after the server stopped
        // would reach the next test's main looper.
        answerRequests();
        server.stop();
    }

    /** Lets the requests still on the way (for at most ten seconds) be answered on the main looper. */
    public static void answerRequests() {
        try {
            Field field = AjaxCallback.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
            for (long end = System.currentTimeMillis() + 10000; requests.getCompletedTaskCount() < requests.getTaskCount() && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper run (and its clock advance) until the condition holds: replies come from other threads. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** StartActivity as the launcher starts it. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("launcher intent", intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another of the given class, and starts it. */
    public static <T extends Activity> T next(final Activity from, Class<T> cls) {
        final Intent[] started = new Intent[1];
        waitFor(cls.getSimpleName() + " from " + from.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        if (!cls.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + ", not " + cls.getName());
        }
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Taps through the login screen: company, site (from the popup when there are several), user and password. */
    public static void logIn(LoginActivity login, String company, String site, String user, String password) {
        ((EditText) login.findViewById(R.id.etCompany)).setText(company);
        login.findViewById(R.id.btnNext).performClick();
        VerticalViewPager pager = (VerticalViewPager) login.findViewById(R.id.login_pager);
        waitFor("the login page", () -> pager.getCurrentItem() == 1);
        EditText siteName = (EditText) login.findViewById(R.id.sitename);
        waitFor("the sites", () -> siteName.getText().length() > 0);
        if (!site.equals(siteName.getText().toString())) {
            siteName.requestFocus();
            ListView sites = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.mypopwindowlogin);
            for (int i = 0; i < sites.getAdapter().getCount(); i++) {
                View row = sites.getAdapter().getView(i, null, sites);
                if (texts(row).contains(site)) {
                    sites.performItemClick(row, i, i);
                }
            }
            assertEquals(site, siteName.getText().toString());
        }
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** A later start (the welcome pages seen before): the splash, then the login screen. */
    public static LoginActivity startLoggedOut() {
        prefs().edit().putString("loginfisrt", "1").commit();
        return next(launch(), LoginActivity.class);
    }

    /** From the app's start to the main screen that the user's site and activity codes lead to. */
    public static <T extends Activity> T logInTo(Class<T> main, String site, String user) {
        LoginActivity login = startLoggedOut();
        logIn(login, "贝贝易科技", site, user, "123456");
        return next(login, main);
    }

    /** The app's "userInfo" preferences. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** The text of the TextView of that id in the view. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the TextView of that id on the activity's screen. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts of each row the list's adapter holds (header and footer left out). */
    public static List<String> rowTexts(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> out = new ArrayList<String>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(texts(a.getView(i, null, list)));
        }
        return out;
    }

    /** Taps the XListView's "more" footer. */
    public static void loadMore(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /** Taps the positive button of the latest alert dialog. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Every text the view tree shows, one per line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
