/*
 * Exercises the wish, event and shake-game features, plus the birthday push, through their
 * activities against the test server's store. The helpers reach each screen the way a user would:
 * log in, open BBEMainActivity on tab_four or a tab of another main screen, click through, and
 * wait for asynchronous loads. The tests then assert on rendered row texts, on toasts and on the
 * rows the server stored. The helpers also create or fake what other areas would supply: local
 * Colleague contacts, a picker's result, accelerometer events, and clock ticks set through the
 * JVM's default time zone, which tick's caller must restore.
 */
package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import bbeserver.Store;

import com.braneza.bbe.activity.BBEMainActivity;
import com.braneza.bbe.activity.CartActivityMainActivity;
import com.braneza.bbe.activity.CartMoreMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.colleague.ColleagueListActivity;
import com.braneza.bbe.activity.colleague.find.play.AddPlayActivity;
import com.braneza.bbe.activity.colleague.find.play.PlayActivity;
import com.braneza.bbe.activity.colleague.find.play.PlayDetailActivity;
import com.braneza.bbe.activity.colleague.find.shake.LuckerListActivity;
import com.braneza.bbe.activity.colleague.find.shake.ShakeActivity;
import com.braneza.bbe.activity.colleague.find.shake.ShakePlay2Activity;
import com.braneza.bbe.activity.colleague.find.shake.ShakePlayActivity;
import com.braneza.bbe.activity.wish.ChoiceGiftActivity;
import com.braneza.bbe.activity.wish.EditGiftActivity;
import com.braneza.bbe.activity.wo.MyWishListActivity;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.Gift;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishTest extends AppDriver {

    /** Contacts the user added earlier (the colleagues area's job), kept as ColleagueFragment keeps them. */
    private void befriend(String... ids) {
        // Each id must exist in the server's "users" table. Its name and birth date fields are
        // copied into a locally saved Colleague, so the birthday list and the pickers can find it
        // without the colleagues screens.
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
        // setup() runs the whole lifecycle through to visible, so the returned activity is ready
        // for clicks.
        return Robolectric.buildActivity(BBEMainActivity.class, intent).setup().get();
    }

    private static String row(ListView list, int i) {
        // A fresh view is built for position i (null convertView), and its texts are joined. This
        // is the form the assertions compare against, such as "name\nline\n".
        return texts(list.getAdapter().getView(i, null, list));
    }

    /** The wish tab (BBEMainActivity's third) with its hot gifts loaded. */
    private BBEMainActivity wishTab() {
        BBEMainActivity main = bbeMain();
        main.findViewById(R.id.toolbar_tabthree).performClick();
        // The tab's views are added after the click, so the code waits for the pager to exist and
        // then for its adapter and first child before any page is read.
        waitFor("the wish tab", () -> main.findViewById(R.id.vpHotGift) != null);
        ViewPager hot = (ViewPager) main.findViewById(R.id.vpHotGift);
        waitFor("hot gifts", () -> hot.getAdapter() != null && hot.getChildCount() > 0);
        return main;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void wishTabShowsHotGiftsAndComingBirthdays() {
        befriend("10009", "10007", "10008");
        BBEMainActivity main = wishTab();
        ViewPager hot = (ViewPager) main.findViewById(R.id.vpHotGift);
        assertEquals(2, hot.getAdapter().getCount());
        assertEquals("红玫瑰\n生日蛋糕\n感谢卡\n幸运手链\n向日葵\n", texts(hot.getChildAt(0)));

        ListView birthdays = (ListView) main.findViewById(R.id.lvBirthDay);
        assertEquals("陈静\n今天过生日\n", row(birthdays, 0));
        assertEquals("周杰\n3天后过生日\n", row(birthdays, 1));
        assertTrue(row(birthdays, 2), row(birthdays, 2).matches("吴敏\n(明年)?\\d+月\\d+日生日\n"));
        // Row 1 is user 10008's birthday, so the gift chooser must be given that colleague as its
        // "colleague" extra.
        birthdays.performItemClick(birthdays.getAdapter().getView(1, null, birthdays), 1, 1);
        ChoiceGiftActivity chooser = next(main, ChoiceGiftActivity.class);
        assertEquals("10008", ((Colleague) chooser.getIntent().getParcelableExtra("colleague")).userId);

        // iv2 is the second image on the first hot-gift page, matching the second name in that
        // page's text, so the editor receives that gift.
        hot.getChildAt(0).findViewById(R.id.iv2).performClick();
        EditGiftActivity edit = next(main, EditGiftActivity.class);
        assertEquals("生日蛋糕", ((Gift) edit.getIntent().getParcelableExtra("gift")).getName());
    }

    @Test
    public void chooseGiftByCategoryForABirthday() {
        befriend("10008");
        BBEMainActivity main = wishTab();
        ListView birthdays = (ListView) main.findViewById(R.id.lvBirthDay);
        birthdays.performItemClick(birthdays.getAdapter().getView(0, null, birthdays), 0, 0);
        ChoiceGiftActivity chooser = next(main, ChoiceGiftActivity.class);
        ViewPager cakes = (ViewPager) chooser.findViewById(R.id.vpThumbnailbirth);
        waitFor("the gifts", () -> cakes.getAdapter() != null && cakes.getChildCount() > 0);
        assertEquals("饰品", ((TextView) chooser.findViewById(R.id.tvT5)).getText().toString());
        assertEquals("红玫瑰\n向日葵\n", texts(((ViewPager) chooser.findViewById(R.id.vpThumbnailFestival)).getChildAt(0)));
        assertEquals("生日蛋糕\n水果蛋糕\n", texts(cakes.getChildAt(0)));
        // Clicking a gift here opens the editor and finishes the chooser, and the birthday contact
        // is carried over as the preset recipient.
        cakes.getChildAt(0).findViewById(R.id.iv2).performClick();
        EditGiftActivity edit = next(chooser, EditGiftActivity.class);
        assertTrue(chooser.isFinishing());
        assertEquals("水果蛋糕", ((TextView) edit.findViewById(R.id.tvGiftName)).getText().toString());
        assertEquals("周杰\n", texts(edit.findViewById(R.id.llGiftNmaeRecive)));
    }

    @Test
    public void sendGiftWithWishToPickedColleagues() {
        BBEMainActivity main = wishTab();
        ((ViewPager) main.findViewById(R.id.vpHotGift)).getChildAt(0).findViewById(R.id.iv1).performClick();
        EditGiftActivity edit = next(main, EditGiftActivity.class);
        EditText wish = (EditText) edit.findViewById(R.id.etGiftWishes);
        assertEquals("愿你每天都像花一样美丽", wish.getText().toString());
        // Sending with no recipients only shows the choose-colleague toast and stays on the
        // editor.
        edit.findViewById(R.id.btnGiveGift).performClick();
        assertEquals(string(R.string.wish_choice_colleague), ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.btnAddColleague).performClick();
        ColleagueListActivity picker = next(edit, ColleagueListActivity.class);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btnOk).getVisibility());
        ListView directory = (ListView) picker.findViewById(R.id.lvColleagueList);
        waitFor("the directory", () -> directory.getAdapter().getCount() > 4);
        // the picker's answer as its btnOk builds it from the ticked rows (ticking them is the colleagues area's)
        ArrayList<Colleague> picked = new ArrayList<Colleague>();
        for (int i = 0; i < directory.getAdapter().getCount(); i++) {
            Object o = directory.getAdapter().getItem(i);
            if (o instanceof Colleague && ("10007".equals(((Colleague) o).userId) || "10009".equals(((Colleague) o).userId))) {
                picked.add((Colleague) o);
            }
        }
        // Delivers that list back to the editor as the result for request code 1 under the
        // "colleagues" extra, as if the picker had returned it.
        shadowOf(edit).receiveResult(picker.getIntent(), 1,
                new Intent().putParcelableArrayListExtra("colleagues", picked));
        assertEquals("陈静\n吴敏\n", texts(edit.findViewById(R.id.llGiftNmaeRecive)));

        wish.setText("节日快乐，天天开心");
        // Emptying both users' pending pushes first means the later pull(...).get(0) can only be
        // the gift notification.
        server.store.pull("user:10007");
        server.store.pull("user:10009"); // the seed's bulletins and friend requests
        edit.findViewById(R.id.btnGiveGift).performClick();
        waitFor("the gift sent", edit::isFinishing);
        assertEquals(string(R.string.wish_send_success), ShadowToast.getTextOfLatestToast());
        List<JsonObject> sent = server.store.where("giftsends", "from", "10001");
        // The sender's total in "giftsends" is expected to reach 3 after the two new rows.
        assertEquals(3, sent.size());
        for (String to : new String[] { "10007", "10009" }) {
            List<JsonObject> got = server.store.where("giftsends", "to", to);
            // The last row for each recipient is the one just sent, because earlier rows to the
            // same user may already exist.
            JsonObject row = got.get(got.size() - 1);
            assertEquals("1", Store.s(row, "gift"));
            assertEquals("节日快乐，天天开心", Store.s(row, "wishes"));
            assertTrue(server.store.pull("user:" + to).get(0).contains("张伟送给您一份红玫瑰"));
        }
    }

    @Test
    public void wishesReceivedAndSentPageAndSendBack() {
        // Seeds eleven gifts to user 10001, where even i come from 10008 and odd i from 10009. The
        // newest, i = 10, comes from 10008, which is why row 1 shows that sender's name and the
        // wish "谢谢10".
        for (int i = 0; i < 11; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("from", i % 2 == 0 ? "10008" : "10009");
            row.addProperty("to", "10001");
            row.addProperty("gift", "5");
            row.addProperty("wishes", "谢谢" + i);
            row.addProperty("date", Store.now());
            server.store.add("giftsends", row);
        }
        PhotoBBEMainActivity main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        main.findViewById(R.id.linFive_photo).performClick();
        waitFor("the me tab", () -> main.findViewById(R.id.photo_linwishget) != null);
        main.findViewById(R.id.photo_linwishget).performClick();
        MyWishListActivity received = next(main, MyWishListActivity.class);
        ListView list = (ListView) received.findViewById(R.id.listView_mylist);
        waitFor("the wishes", () -> list.getAdapter().getCount() == 12);
        assertTrue(row(list, 1), row(list, 1).startsWith("送给你一份礼物\n周杰\n感谢卡\n谢谢10\n"));
        ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0).performClick();
        waitFor("page 2", () -> list.getAdapter().getCount() == 14);
        assertTrue(row(list, 12), row(list, 12).startsWith("送给你一份礼物\n李娜\n生日蛋糕\n"));
        ((ViewGroup) list.getAdapter().getView(13, null, list)).getChildAt(0).performClick();
        assertEquals(string(R.string.sorry_not_have_more), ShadowToast.getTextOfLatestToast());
        // The reply link on a received row opens the gift chooser addressed to that row's sender.
        list.getAdapter().getView(1, null, list).findViewById(R.id.textView_text).performClick();
        Colleague to = next(received, ChoiceGiftActivity.class).getIntent().getParcelableExtra("colleague");
        assertEquals("10008 周杰", to.userId + " " + to.name);

        main.findViewById(R.id.photo_linwishsend).performClick();
        MyWishListActivity sent = next(main, MyWishListActivity.class);
        ListView sentList = (ListView) sent.findViewById(R.id.listView_mylist);
        waitFor("the sent wishes", () -> sentList.getAdapter().getCount() == 3);
        assertTrue(row(sentList, 1), row(sentList, 1).startsWith("收到了你的礼物\n陈静\n红玫瑰\n"));
        // On the sent list, the same link addresses the recipient, here user 10007.
        sentList.getAdapter().getView(1, null, sentList).findViewById(R.id.textView_text).performClick();
        to = next(sent, ChoiceGiftActivity.class).getIntent().getParcelableExtra("colleague");
        assertEquals("10007 陈静", to.userId + " " + to.name);
    }

    /** The events from the colleague tab's find page, loaded. */
    private PlayActivity events(BBEMainActivity main) {
        main.findViewById(R.id.toolbar_tabtwo).performClick();
        waitFor("the find page", () -> main.findViewById(R.id.llActivity) != null);
        main.findViewById(R.id.llActivity).performClick();
        PlayActivity plays = next(main, PlayActivity.class);
        ListView list = (ListView) plays.findViewById(R.id.lvPlay);
        // More than three rows means the server's events have replaced whatever the list showed at
        // first.
        waitFor("the events", () -> list.getAdapter().getCount() > 3);
        return plays;
    }

    /** Waits for the toast, then clears the shown toasts. */
    private static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting means a later wait for the same text, such as the second submit toast in the
        // edit test, needs a new toast and cannot match the earlier one.
        ShadowToast.reset();
    }

    @Test
    public void browseAndJoinAnEvent() {
        PlayActivity plays = events(bbeMain());
        ListView list = (ListView) plays.findViewById(R.id.lvPlay);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).matches("(?s)读书分享会\n.*8楼会议室\n.*陈静\n已报名：\n1\n人\n活动召集中\n"));
        assertTrue(row(list, 2), row(list, 2).startsWith("年会节目排练\n") && row(list, 2).contains("已失效"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        PlayDetailActivity detail = next(plays, PlayDetailActivity.class);
        LinearLayout members = (LinearLayout) detail.findViewById(R.id.llMember);
        waitFor("the members", () -> members.getChildCount() == 1);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnEdit).getVisibility());
        // The first entry adds user 10001 to the event's members. The second entry must be
        // refused, which leaves the server's members array at exactly two ids.
        detail.findViewById(R.id.btnEntry).performClick();
        toast("报名成功！");
        waitFor("me among the members", () -> members.getChildCount() == 2);
        assertEquals("陈静\n张伟\n", texts(members));
        detail.findViewById(R.id.btnEntry).performClick();
        toast("不可重复报名！");
        assertEquals("[\"10007\",\"10001\"]", server.store.get("events", "2").get("members").toString());
    }

    /** Picks a time in the form's date and time dialog for the field. */
    private static void pickTime(Activity form, int field, int day, int hour) {
        form.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 4, day);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentHour(hour);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentMinute(30);
        dialog.findViewById(R.id.btnSubmitTime).performClick();
    }

    @Test
    public void createAnEventThenEditAndCloseIt() {
        BBEMainActivity main = bbeMain();
        PlayActivity plays = events(main);
        plays.findViewById(R.id.btnAddPlay).performClick();
        AddPlayActivity add = next(plays, AddPlayActivity.class);
        assertEquals(View.GONE, add.findViewById(R.id.rlplay).getVisibility());
        add.findViewById(R.id.btnSendPlay).performClick();
        toast("活动标题不能为空！");
        ((EditText) add.findViewById(R.id.etTitle)).setText("篮球友谊赛");
        ((EditText) add.findViewById(R.id.etPlace)).setText("公司球场");
        ((EditText) add.findViewById(R.id.etContact)).setText("13800000001");
        // Begin is day 2 at 9:30 and end is day 1 at 18:30, so the form must reject an end earlier
        // than the begin.
        pickTime(add, R.id.tvBeginDate, 2, 9);
        pickTime(add, R.id.tvEndDate, 1, 18);
        add.findViewById(R.id.btnSendPlay).performClick();
        toast("活动结束时间不可早于开始时间!");
        pickTime(add, R.id.tvEndDate, 2, 18);
        // A deadline of day 3 at 9:30 falls after the day 2, 18:30 end, so it is rejected. The day
        // 2, 12:30 deadline set next is accepted.
        pickTime(add, R.id.tvValidDate, 3, 9);
        add.findViewById(R.id.btnSendPlay).performClick();
        toast("报名截止时间不可晚于结束时间!");
        pickTime(add, R.id.tvValidDate, 2, 12);
        add.findViewById(R.id.btnSendPlay).performClick();
        toast("提交成功！");
        assertTrue(add.isFinishing());
        // The new event is expected to be stored as id "4" with status "1".
        JsonObject made = server.store.get("events", "4");
        assertEquals("篮球友谊赛 公司球场 10001 1", Store.s(made, "title") + " " + Store.s(made, "place") + " "
                + Store.s(made, "user") + " " + Store.s(made, "status"));
        assertTrue(Store.s(made, "begin"), Store.s(made, "begin").endsWith("-5-2 9:30:00"));

        plays = events(main);
        ListView list = (ListView) plays.findViewById(R.id.lvPlay);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        PlayDetailActivity detail = next(plays, PlayDetailActivity.class);
        waitFor("the edit button", () -> detail.findViewById(R.id.btnEdit).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btnEdit).performClick();
        AddPlayActivity edit = next(detail, AddPlayActivity.class);
        assertEquals("篮球友谊赛", ((EditText) edit.findViewById(R.id.etTitle)).getText().toString());
        edit.findViewById(R.id.playSetDefault).performClick();
        ((EditText) edit.findViewById(R.id.etTitle)).setText("篮球友谊赛（改期）");
        edit.findViewById(R.id.btnSendPlay).performClick();
        toast("提交成功！");
        assertEquals("篮球友谊赛（改期） 2", Store.s(made, "title") + " " + Store.s(made, "status"));
    }

    /** Taps the activities tab of the main screen, then the game's row: ShakeActivity with the game's state shown. */
    private static ShakeActivity openShake(Activity main, int tab, String game) {
        main.findViewById(tab).performClick();
        waitFor("the activities", () -> main.findViewById(R.id.lvactivities) != null);
        ListView list = (ListView) main.findViewById(R.id.lvactivities);
        // Every row whose whole text is the game's name is clicked. The wait that follows requires
        // the game's time text, so it finishes only once the game state has loaded.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i).equals(game + "\n")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        ShakeActivity shake = next(main, ShakeActivity.class);
        waitFor("the game", () -> ((TextView) shake.findViewById(R.id.tvShakeTime)).length() > 0);
        return shake;
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The phone shaken n times, then held still for over two seconds, as its accelerometer reports it. */
    private static void shake(int n) throws InterruptedException {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Sends n + 2 readings. Readings 0..n come 80 ms apart with x alternating +100 and −100,
        // and the last one follows 2100 ms later at x = +100. For n = 3 this gives +100, −100,
        // +100, −100, a pause, then +100. Each reading is followed by 250 ms of main-looper time.
        for (int k = 0; k <= n + 1; k++) {
            Thread.sleep(k <= n ? 80 : 2100);
            float x = k % 2 == 0 || k > n ? 100 : -100;
            shadowOf(sensors()).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, 0, 9.8f }).build());
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void activitiesListTheShakeGames() {
        // 86400000 ms is one day, so the date is tomorrow's in the default zone, and game 1 has
        // not started yet.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        server.store.get("shakegames", "1").addProperty("begintime", tomorrow + " 09:00:00");
        CartMoreMainActivity main = logInTo(CartMoreMainActivity.class, "贝贝易礼品卡", "13800000005");
        main.findViewById(R.id.toolbar_tabfour_integral).performClick();
        waitFor("the activities", () -> main.findViewById(R.id.lvactivities) != null);
        ListView list = (ListView) main.findViewById(R.id.lvactivities);
        assertEquals("摇一摇抽奖\n摇一摇\n", row(list, 0) + row(list, 1));
        ShakeActivity shake = openShake(main, R.id.toolbar_tabfour_integral, "摇一摇");
        assertEquals(1, shake.getIntent().getIntExtra("index", 0));
        assertEquals(tomorrow + " 09:00:00 至 " + Store.s(server.store.get("shakegames", "1"), "endtime"),
                text(shake, R.id.tvShakeTime));
        assertEquals("尚未开始", text(shake, R.id.btnShake));
        // A game that has not started shows the not-started label on a button that cannot be
        // clicked.
        assertTrue(!shake.findViewById(R.id.btnShake).isClickable());
    }

    @Test
    public void shakeCountsTowardTheTarget() throws Exception {
        // The accelerometer is registered with the shadow sensor manager, so getDefaultSensor in
        // shake() and in the app finds one.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        CartMoreMainActivity main = logInTo(CartMoreMainActivity.class, "贝贝易礼品卡", "13800000005");
        ShakeActivity shake = openShake(main, R.id.toolbar_tabfour_integral, "摇一摇");
        assertEquals("我来摇一把!", text(shake, R.id.btnShake));
        shake.findViewById(R.id.btnShake).performClick();
        ShakePlayActivity play = next(shake, ShakePlayActivity.class);
        // The target starts at 500 and the total at 0. Three shakes are expected to raise both the
        // total and the user's own count to 6, which is 1% of 500, and the server's shaker row
        // holds the same 6.
        assertEquals("500 0", text(play, R.id.tvTaget) + " " + text(play, R.id.tvCurrentTotal));
        shake(3);
        waitFor("the shakes counted", () -> "6".equals(text(play, R.id.tvCurrentTotal)));
        assertEquals("1% 6", text(play, R.id.tvCurrentPercent) + " " + text(play, R.id.tvMySubmit));
        assertEquals("6", Store.s(server.store.where("shakers", "game", "1").get(0), "count"));
    }

    @Test
    public void prizeShakeShowsRankFireworkAndWinners() throws Exception {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        CartActivityMainActivity main = logInTo(CartActivityMainActivity.class, "贝贝易员工社区", "lina@bbe.example");
        ShakeActivity shake = openShake(main, R.id.linFour_cart, "摇一摇抽奖");
        assertEquals("我来摇一把!", text(shake, R.id.btnShake));
        shake.findViewById(R.id.btnShake).performClick();
        ShakePlay2Activity play = next(shake, ShakePlay2Activity.class);
        // This game starts at 45 of a target of 50. The first batch's toast reports rank 45 and
        // the total becomes 48. The next batch reports rank 48 with a second prize, and the target
        // then shows as reached.
        assertEquals("50 45", text(play, R.id.tvTaget) + " " + text(play, R.id.tvCurrentTotal));
        shake(3);
        assertTrue(texts(ShadowToast.getLatestToast().getView()).startsWith("您摇到公司的第45位\n"));
        waitFor("the shakes counted", () -> "48".equals(text(play, R.id.tvCurrentTotal)));
        shake(2);
        assertEquals("您摇到公司的第48位\n恭喜您摇中2等奖！\n", texts(ShadowToast.getLatestToast().getView()));
        waitFor("the target reached", () -> "100%".equals(text(play, R.id.tvCurrentPercent)));
        // Once the target is reached, a further shake shows a toast whose only view is a GifView.
        shake(1);
        ViewGroup firework = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals(1, firework.getChildCount());
        assertTrue(firework.getChildAt(0) instanceof com.braneza.bbe.view.GifView);

        play.findViewById(R.id.btnLucker).performClick();
        LuckerListActivity winners = next(play, LuckerListActivity.class);
        ListView list = (ListView) winners.findViewById(R.id.lvLucker);
        waitFor("the winners", () -> list.getAdapter() != null);
        assertEquals("李娜\nBBE002\n3\n匿名\n2\n匿名\n1\n", row(list, 0) + row(list, 1) + row(list, 2));
        assertEquals("已结束，查看结果", text(openShake(main, R.id.linFour_cart, "摇一摇抽奖"), R.id.btnShake));
    }

    /** A minute's TIME_TICK at hour:00 of today (UTC's date): the device's time zone set so that its clock shows that time. */
    private static void tick(int hour) {
        long now = System.currentTimeMillis();
        // The raw offset is hour·3600000 + 1000 − (now mod 86400000), so the local time of day
        // comes to hour:00:01 on today's UTC date. For example, at 15:20 UTC, hour 9 gives an
        // offset of −6 h 20 min + 1 s, so the local clock reads 09:00:01. The value stays within
        // one day either way, so it fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600000L + 1000 - now % 86400000L), "tick"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void birthdayPushAtNineOnTheUsersBirthday() {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Calendar.MONTH starts at 0, so 1 is added to store the month number. The user's birthday
        // is set to today's UTC date, the same date tick() uses.
        server.store.get("users", "10001").addProperty("birthmonth", String.valueOf(today.get(Calendar.MONTH) + 1));
        server.store.get("users", "10001").addProperty("birthday", String.valueOf(today.get(Calendar.DAY_OF_MONTH)));
        logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", "zhangwei@bbe.example");
        befriend("10007", "10008");
        server.store.pull("user:10007");
        server.store.pull("user:10008"); // the seed's bulletins and friend requests
        TimeZone zone = TimeZone.getDefault();
        // tick(10) comes first and must push nothing, so only the 9:00 tick makes the one push
        // each contact gets. The default zone is JVM-wide, so it is restored even when a tick
        // throws.
        try {
            tick(10);
            tick(9);
        } finally {
            TimeZone.setDefault(zone);
        }
        waitFor("the birthday push", () -> server.store.pull("user:10008").size() == 1);
        List<String> pushed = server.store.pull("user:10007");
        assertEquals(1, pushed.size());
        assertTrue(pushed.get(0), pushed.get(0).contains("今天是张伟的生日"));
    }
}
