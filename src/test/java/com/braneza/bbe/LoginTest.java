package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.braneza.bbe.activity.CartActivityMainActivity;
import com.braneza.bbe.activity.CartMainActivity;
import com.braneza.bbe.activity.CartMoreMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppDriver {

    private static void assertLoggedIn(Activity main, String userId) {
        assertNotNull(main);
        assertEquals(userId, RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("userId", ""));
    }

    @Test
    public void eachSeededUserReachesItsMainScreen() {
        assertLoggedIn(logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example"), "10001");
    }

    @Test
    public void cartActivityScreen() {
        assertLoggedIn(logInTo(CartActivityMainActivity.class, "贝贝易员工社区", "lina@bbe.example"), "10002");
    }

    @Test
    public void integralScreen() {
        assertLoggedIn(logInTo(IntagralMainActivity.class, "贝贝易员工社区", "wangfang@bbe.example"), "10003");
    }

    @Test
    public void cartMoreScreen() {
        assertLoggedIn(logInTo(CartMoreMainActivity.class, "贝贝易礼品卡", "13800000005"), "10005");
    }

    @Test
    public void cartScreen() {
        assertLoggedIn(logInTo(CartMainActivity.class, "贝贝易礼品卡", "13800000006"), "10006");
    }
}
