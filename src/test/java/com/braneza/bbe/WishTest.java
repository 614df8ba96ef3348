package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import bbeserver.Store;

import com.braneza.bbe.activity.BBEMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.wish.ChoiceGiftActivity;
import com.braneza.bbe.activity.wish.EditGiftActivity;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.Gift;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WishTest extends AppDriver {

    /** Contacts the user added earlier (the colleagues area's job), kept as ColleagueFragment keeps them. */
    private void befriend(String... ids) {
        for (String id : ids) {
            JsonObject u = server.store.get("users", id);
            Colleague c = new Colleague();
            c.userId = id;
            c.name = Store.s(u, "realname");
            c.birthYear = Store.s(u, "birthyear");
            c.birthMonth = Store.s(u, "birthmonth");
            c.birthDay = Store.s(u, "birthday");
            c.type = "both";
            c.save();
        }
    }

    /** zhangwei logged in; then BBEMainActivity as OrderSussessActicity starts it ("continue" with no activity codes). */
    private BBEMainActivity bbeMain() {
        logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBEMainActivity.class).putExtra("tab", "tab_four");
        return Robolectric.buildActivity(BBEMainActivity.class, intent).setup().get();
    }

    private static String row(ListView list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    @Test
    public void wishTabShowsHotGiftsAndComingBirthdays() {
        befriend("10009", "10007", "10008");
        BBEMainActivity main = bbeMain();
        main.findViewById(R.id.toolbar_tabthree).performClick();
        waitFor("the wish tab", () -> main.findViewById(R.id.vpHotGift) != null);
        ViewPager hot = (ViewPager) main.findViewById(R.id.vpHotGift);
        waitFor("hot gifts", () -> hot.getAdapter() != null && hot.getChildCount() > 0);
        assertEquals(2, hot.getAdapter().getCount());
        assertEquals("红玫瑰\n生日蛋糕\n感谢卡\n幸运手链\n向日葵\n", texts(hot.getChildAt(0)));

        ListView birthdays = (ListView) main.findViewById(R.id.lvBirthDay);
        assertEquals("陈静\n今天过生日\n", row(birthdays, 0));
        assertEquals("周杰\n3天后过生日\n", row(birthdays, 1));
        assertTrue(row(birthdays, 2), row(birthdays, 2).matches("吴敏\n(明年)?\\d+月\\d+日生日\n"));
        birthdays.performItemClick(birthdays.getAdapter().getView(1, null, birthdays), 1, 1);
        ChoiceGiftActivity chooser = next(main, ChoiceGiftActivity.class);
        assertEquals("10008", ((Colleague) chooser.getIntent().getParcelableExtra("colleague")).userId);

        hot.getChildAt(0).findViewById(R.id.iv2).performClick();
        EditGiftActivity edit = next(main, EditGiftActivity.class);
        assertEquals("生日蛋糕", ((Gift) edit.getIntent().getParcelableExtra("gift")).getName());
    }
}
