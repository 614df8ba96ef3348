package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.braneza.bbe.activity.login.LoginActivity;
import com.braneza.bbe.been.Company;
import com.external.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppDriver {

    @Test
    public void firstLaunchShowsWelcomePagesAndOpensLogin() {
        Activity start = launch();
        waitFor("enterprises saved", () -> new Select().from(Company.class).execute().size() == 3);
        ViewPager pages = (ViewPager) start.findViewById(R.id.vpDetailWecol);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        start.findViewById(R.id.rlbottoma).performClick();
        LoginActivity login = next(start, LoginActivity.class);
        assertTrue(texts(login.getWindow().getDecorView()), login.findViewById(R.id.etCompany).isShown());
    }
}
