/*
 * Drives the app under Robolectric as a user would and prints what each screen shows. It flips the
 * start activity's ViewPager through every page and prints after each flip, then clicks the bottom
 * control to reach LoginActivity and prints that. Only when the system property bbe.user is set
 * does it log in and follow to whichever activity the login screen starts. Screen contents come
 * from AppDriver's texts, printed under a line naming the activity's class.
 */
package com.braneza.bbe.tools;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.braneza.bbe.AppDriver;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Run by RunApp, not by surefire (its name does not end in Test). */
@RunWith(RobolectricTestRunner.class)
public class LaunchScenario extends AppDriver {

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(texts(screen.getWindow().getDecorView()));
    }

    @Test
    public void startTheApp() {
        Activity start = AppDriver.launch();
        ViewPager pages = (ViewPager) start.findViewById(R.id.vpDetailWecol);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            waitFor("page " + i, () -> true);
            show(start);
        }
        start.findViewById(R.id.rlbottoma).performClick();
        LoginActivity login = next(start, LoginActivity.class);
        show(login);
        String user = System.getProperty("bbe.user");
        if (user != null) {
            logIn(login, "贝贝易科技", System.getProperty("bbe.site", "贝贝易员工社区"), user, "123456");
            waitFor("the main screen", () -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
            // peekNextStartedActivity reads the queued intent without removing it, so its class
            // name can be taken here while the intent itself stays queued for next() below.
            String main = org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity().getComponent().getClassName();
            try {
                Activity screen = next(login, Class.forName(main).asSubclass(Activity.class));
                waitFor("its first replies", () -> true);
                show(screen);
            } catch (ClassNotFoundException e) {
                // A missing class is rethrown as an AssertionError, so JUnit reports it as a
                // failure of this scenario rather than as a checked exception.
                throw new AssertionError(e);
            }
        }
    }
}
