/*
 * Robolectric tests drive the staff community app's colleague directory, contacts, friend
 * requests, chat and message tab through real taps, touches and typed text. Other users act from
 * outside: post() sends transactions straight to the test server, and push() queues server pushes
 * for zhangwei (10001). Helpers log zhangwei in and open a tab, then walk from the directory to a
 * profile and into a chat. They also read list rows and chat bubbles back from adapters, and hold
 * the record button. Every test begins with photo(...) so that a logged-in session exists before
 * colleagueTab() or chat(...) runs. Assertions check the server store, the local IMMessage,
 * Colleague and Notice tables, badges, toasts, dialogs, notifications and started intents.
 */
package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bbeserver.Store;

import com.braneza.bbe.activity.BBEMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.colleague.AddColleagueActivity;
import com.braneza.bbe.activity.colleague.ChatActivity;
import com.braneza.bbe.activity.colleague.ColleagueDetailActivity;
import com.braneza.bbe.activity.colleague.ColleagueListActivity;
import com.braneza.bbe.activity.colleague.MyNoticeActivity;
import com.braneza.bbe.activity.colleague.SearchResultActivity;
import com.braneza.bbe.activity.home.CompanyMsgActivity;
import com.braneza.bbe.activity.home.FirstCompanyBrocastActivity;
import com.braneza.bbe.activity.msg.CommentActivity;
import com.braneza.bbe.activity.wish.ChoiceGiftActivity;
import com.braneza.bbe.activity.wo.MyWishListActivity;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.been.Notice;
import com.external.activeandroid.query.Select;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The server, logInTo, next, waitFor and the text readers are inherited from AppDriver rather than
 * defined in this class.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends AppDriver {

    /**
     * The site name photo() logs in to, and so the site every test runs against.
     */
    private static final String SITE = "贝贝易员工社区";

    /** What another user's device does: a transaction straight to the server. */
    private static void post(String transType, JSONObject m) throws Exception {
        // The form body carries platform=102 and a message field whose value is the URL-encoded
        // JSON of transType and transMessage, in UTF-8.
        String body = "platform=102&message=" + URLEncoder.encode(
                new JSONObject().put("transType", transType).put("transMessage", m).toString(), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example:8090/Interface_request").openConnection();
        // setDoOutput makes the connection a POST carrying the body written below.
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // Reading the response code sends the request, and anything other than 200 fails the test
        // at once rather than later in a wait.
        assertEquals(200, c.getResponseCode());
        // Closing the response stream completes the exchange before the caller starts waiting on
        // its effects.
        c.getInputStream().close();
    }

    /** Another user's chat message (7000). */
    private static void send(String from, String to, String content, String type) throws Exception {
        // send_content is built as "from:content", and that is the text the notification shows in
        // receivedMessagesReachListChatAndNotification, for example "10003:明天见". The tests use
        // message_type 111 for text, 112 for a picture URL and 113 for a voice URL.
        post("7000", new JSONObject().put("userid", from).put("receive_userid", to).put("title", "聊天信息")
                .put("send_content", from + ":" + content).put("content", content).put("message_type", type));
    }

    /** A push the server queues for zhangwei (10001) where no transaction of the app makes it. */
    private void push(String type, String from, String title, String content, String id) throws Exception {
        // The push is serialised to a JSON string; content is repeated as both send_content and
        // content, and id is passed through unchanged.
        server.store.queuePush("10001", new JSONObject().put("type", type).put("userid", from).put("title", title)
                .put("send_content", content).put("content", content).put("id", id).toString());
    }

    /**
     * The tests call this both for messages zhangwei sent to a user and for messages received from
     * that user, so fromSubJid keys the conversation partner. Ordering by id gives insertion
     * order, which is why the tests index get(0), get(1) and get(2).
     */
    private static List<IMMessage> messages(String with) {
        return new Select().from(IMMessage.class).where("fromSubJid=?", with).orderBy("id").execute();
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes an 8 by 8 RGB image as PNG. It serves both as the gallery file and as a picture
        // uploaded to the server.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The texts of every row the list's adapter holds. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Each row is built by the adapter with no recycled view, so rows scrolled off screen are
        // included too, unlike a read of the laid-out children.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** Taps the first row showing text (a shown row first: rows fill in from replies). */
    private static void tapRow(ListView list, String text) {
        // Laid-out children are searched first. A child's index is turned into an adapter position
        // by adding getFirstVisiblePosition, and its id is taken from the list, as a real tap
        // would report them.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // When no laid-out child matches, a detached view is built for each adapter row and
        // clicked with its position as the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // The failure message lists every row, so a timing or text mismatch can be seen in the
        // test output.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The main activity pauses and resumes as it does when a screen over it closes; the message tab reloads. */
    private static void backOnTheMessageTab(PhotoBBEMainActivity photo) {
        // Calling onPause and then onResume directly reproduces the lifecycle of a screen closing
        // over the main activity, which is what triggers the tab's reload.
        new Instrumentation().callActivityOnPause(photo);
        new Instrumentation().callActivityOnResume(photo);
        // Idling the main looper lets work posted by onResume finish before the caller reads rows.
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the first row holding text, or "" when none does. */
    private static String row(ListView list, String text) {
        // rowTexts comes from AppDriver; only the first matching row counts, so the search text
        // should be unique to the intended row.
        return rowTexts(list).stream().filter(r -> r.contains(text)).findFirst().orElse("");
    }

    /** zhangwei's photo screen with its tab i (0-4) open. */
    private static PhotoBBEMainActivity photo(int tab) {
        // The array maps tab 0 to 4 onto the five bottom buttons; any other index throws
        // ArrayIndexOutOfBoundsException before a click happens.
        PhotoBBEMainActivity main = logInTo(PhotoBBEMainActivity.class, SITE, "zhangwei@bbe.example");
        main.findViewById(new int[] { R.id.linOne_photo, R.id.linTwo_photo, R.id.linThree_photo, R.id.linFour_photo,
                R.id.linFive_photo }[tab]).performClick();
        // Idling lets the tab switch and its loading finish before the activity is returned.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * BBEMainActivity with its colleague tab open, started with the intent OrderSussessActicity builds (its only
     * starter, after an order is paid); the user logged in first.
     */
    private static BBEMainActivity colleagueTab() {
        // setup() takes the activity through create, start and resume with the "tab_four" extra,
        // and the colleague toolbar tab is then clicked. It relies on the session a prior
        // photo(...) call created.
        BBEMainActivity main = Robolectric.buildActivity(BBEMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BBEMainActivity.class).putExtra("tab", "tab_four"))
                .setup().get();
        main.findViewById(R.id.toolbar_tabtwo).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static ColleagueListActivity directory(PhotoBBEMainActivity main) {
        // The contacts entry on the photo activity starts ColleagueListActivity, which next()
        // returns.
        main.findViewById(R.id.rlivContacts).performClick();
        ColleagueListActivity list = next(main, ColleagueListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lvColleagueList);
        // 吴敏 is used as the sign that the directory has loaded. A directory lacking that name
        // would make this wait time out, so directoryByLetterCachedRefreshedAndFiltered calls it
        // only while the cache still holds 吴敏.
        waitFor("the directory", () -> rows(rows).contains("吴敏"));
        return list;
    }

    /** From the message tab's directory to the colleague's profile, then its chat button. */
    private static ChatActivity chat(PhotoBBEMainActivity main, String name) {
        ColleagueListActivity list = directory(main);
        tapRow((ListView) list.findViewById(R.id.lvColleagueList), name);
        ColleagueDetailActivity detail = next(list, ColleagueDetailActivity.class);
        // The chat button is pressed only after the profile's progress bar leaves VISIBLE, meaning
        // the profile request has returned.
        waitFor("the profile", () -> detail.findViewById(R.id.rlProgressBar_colleague).getVisibility() != View.VISIBLE);
        detail.findViewById(R.id.btnChat).performClick();
        return next(detail, ChatActivity.class);
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_content)).setText(text);
        // The same button sends text or, when the field is empty, opens the more grid, as
        // chatSendsTextPictureAndVoice checks.
        chat.findViewById(R.id.chat_sendbtn).performClick();
    }

    private static void more(ChatActivity chat, int item) {
        GridView grid = (GridView) chat.findViewById(R.id.gvMore);
        // The grid item is clicked by position with a detached view, using the position as the id.
        // The tests use 0 for the album, 2 for a gift and 3 for a call.
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
    }

    /** The message bubbles of the chat list, in order. */
    private static List<View> bubbles(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only rows holding llChatContent are kept, so an index into the result counts
            // messages; rows without it are skipped.
            if (row.findViewById(R.id.llChatContent) != null) {
                out.add(row.findViewById(R.id.llChatContent));
            }
        }
        return out;
    }

    private JsonObject lastSent() {
        // Returns the last entry of the store's messages collection. An empty collection makes
        // get(-1) throw, so call it only after a send is confirmed.
        List<JsonObject> all = server.store.all("messages");
        return all.get(all.size() - 1);
    }

    /** The phone's gallery, one picture (Robolectric has no media provider). */
    public static class Gallery extends ContentProvider {
        static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM/photo1.png";

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI, selection or sort, gets one row whose DATA column is
            // PATH.
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            c.addRow(new Object[] { PATH });
            return c;
        }

        @Override
        public boolean onCreate() {
            // mkdirs returns false when the folder already exists, so "|| true" keeps onCreate
            // returning true on every run.
            return new File(PATH).getParentFile().mkdirs() || true;
        }

        @Override
        public String getType(Uri uri) {
            // Reports image/png for any URI.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String sent(JsonObject m) {
        // Formats a stored message as "from>to type content", for example "10001>10002 111
        // 你好[微笑]", which is the shape every sent-message assertion matches.
        return m.get("from").getAsString() + ">" + m.get("to").getAsString() + " " + m.get("message_type").getAsString()
                + " " + m.get("content").getAsString();
    }

    /**
     * Holds the record button for ms and releases it; returns the voice message it saved. Robolectric's MediaRecorder
     * records nothing: the test writes the file the recorder would have, and the duration a decoder would read.
     */
    private static IMMessage hold(ChatActivity chat, View record, long ms) throws Exception {
        int[] at = new int[2];
        // The touch points sit 5 pixels inside the button's window position so that they land on
        // it.
        record.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Both events go to the activity's onTouchEvent, which decides from the coordinates
        // whether the record button is being held.
        chat.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // The hold is timed only when the recording popup appeared. Otherwise, as with no SD card,
        // the release follows at once.
        if (chat.findViewById(R.id.rcChat_popup).getVisibility() == View.VISIBLE) {
            // The looper is advanced by ms and the thread also sleeps ms, because the chat
            // measures the hold with System.currentTimeMillis, which looper idling does not move.
            ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
            Thread.sleep(ms); // the chat times the hold with System.currentTimeMillis
        }
        // A snapshot of the table taken before the release shows whether the release saved a new
        // message.
        List<IMMessage> before = new Select().from(IMMessage.class).execute();
        chat.onTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        List<IMMessage> after = new Select().from(IMMessage.class).orderBy("id").execute();
        // An unchanged count means nothing was saved, for example for a 500 ms hold that was too
        // short, and null is returned.
        if (after.size() == before.size()) {
            return null;
        }
        // The newest row by id is the message just saved.
        IMMessage voice = after.get(after.size() - 1);
        // 64 zero bytes are written at its content path as the recorded file, so sending and
        // uploading have a file to read.
        Files.write(Paths.get(voice.content), new byte[64]);
        // A duration of 2000 ms is registered for that path, and the bubble then shows 2", as
        // asserted in chatSendsTextPictureAndVoice.
        ShadowMediaMetadataRetriever.addMetadata(voice.content, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        return voice;
    }

    @Test
    public void colleagueTabPagesAndBadges() throws Exception {
        // The log-in happens here, and colleagueTab() relies on it.
        photo(0);
        send("10002", "10001", "在吗", "111");
        send("10003", "10001", "开会了", "111");
        // The wait ends once 10003's message is stored locally, so both pushes have been handled
        // before the badges are read.
        waitFor("the pushes", () -> messages("10003").size() == 1);
        BBEMainActivity main = colleagueTab();
        ViewPager pages = (ViewPager) main.findViewById(R.id.vpQiXin);
        assertEquals("find first", 1, pages.getCurrentItem());
        // 5 counts the two chats and the seed's three bulletins.
        assertEquals("the chats and the seed's three bulletins", "5", text(main, R.id.msg_paopao));
        assertEquals("the seed's friend requests", "2", text(main, R.id.notice_paopao));
        assertEquals("the tab bar's dot", View.VISIBLE, main.findViewById(R.id.shopping_cart_num_bg).getVisibility());

        main.findViewById(R.id.btnQiXin).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertTrue("the strip follows", ((ViewGroup) main.findViewById(R.id.slidingTabColleague)).getChildAt(0).isSelected());
        ListView recent = (ListView) main.findViewById(R.id.main_invite_list);
        waitFor("the names", () -> texts(recent).contains("李娜") && texts(recent).contains("王芳"));
        assertTrue(texts(recent).contains("开会了"));
        // Tapping the row with 开会了 opens the chat with 10003, which the header shows as 王芳.
        tapRow(recent, "开会了");
        ChatActivity chat = next(main, ChatActivity.class);
        assertEquals("王芳", text(chat, R.id.to_chat_name));
        assertTrue(texts(chat.findViewById(R.id.chat_list)).contains("开会了"));
        main.findViewById(R.id.btnQiXin).performClick();
        // After that chat has been read, the badge drops from 5 to 4.
        assertEquals("4", text(main, R.id.msg_paopao));

        main.findViewById(R.id.btnContacts).performClick();
        assertEquals(2, pages.getCurrentItem());
        main.findViewById(R.id.btnFind).performClick();
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void directoryByLetterCachedRefreshedAndFiltered() throws Exception {
        PhotoBBEMainActivity main = photo(2);
        ColleagueListActivity list = directory(main);
        ListView rows = (ListView) list.findViewById(R.id.lvColleagueList);
        // The expected text shows rows grouped under letter headers, in the order C, L, W, Z.
        assertTrue(rows(rows), rows(rows).contains("C\n陈静\nL\n李娜\nW\n王芳\n吴敏\nZ\n张伟\n周杰"));
        View letters = list.findViewById(R.id.my_list_view);
        // The index strip is treated as 27 equal slots, and slot i is hit at its middle, (i + 0.5)
        // / 27 of the height. 23.5 / 27 lands in slot 23, which selects the W section and its
        // first colleague, 王芳.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 23.5f / 27, 0));
        assertEquals("W", "王芳", ((Colleague) rows.getSelectedItem()).name);
        // The directory is cached in the files directory under "files10001". Its length of over
        // 100 characters and the absence of a plain name show it is stored encoded.
        String cache = new String(Files.readAllBytes(new File(list.getFilesDir(), "files10001").toPath()), "UTF-8");
        assertTrue("cached, encrypted", cache.length() > 100 && !cache.contains("吴敏"));

        // Removing user 10009 on the server leaves the cached directory unchanged until a refresh.
        server.store.remove("users", "10009");
        list = directory(main);
        ListView cached = (ListView) list.findViewById(R.id.lvColleagueList);
        assertTrue("read back from the cache", rows(cached).contains("吴敏"));
        list.findViewById(R.id.rlRefresh).performClick();
        // After the refresh 吴敏 is gone, while 周杰 remains.
        waitFor("the refresh", () -> !rows(cached).contains("吴敏") && rows(cached).contains("周杰"));

        list.findViewById(R.id.relSearcha).performClick();
        ((EditText) list.findViewById(R.id.etColleagueSearch)).setText("周");
        ListView hits = (ListView) list.findViewById(R.id.lvSearchResult);
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertTrue(rows(hits).contains("周杰") && !rows(hits).contains("张伟"));
        ((EditText) list.findViewById(R.id.etColleagueSearch)).setText("无此人");
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvResult).getVisibility());
        assertEquals(View.GONE, hits.getVisibility());
    }

    @Test
    public void searchOpensResultsAndProfiles() throws Exception {
        photo(0);
        BBEMainActivity main = colleagueTab();
        main.findViewById(R.id.btnContacts).performClick();
        main.findViewById(R.id.btnAddColleague).performClick();
        AddColleagueActivity add = next(main, AddColleagueActivity.class);
        ((EditText) add.findViewById(R.id.etKey)).setText("无此人");
        add.findViewById(R.id.btnSearchColleague).performClick();
        // A search with no hit stays on the screen and only raises the chat_search_fail toast.
        waitFor("no hit", () -> add.getString(R.string.chat_search_fail).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) add.findViewById(R.id.etKey)).setText("j");
        add.findViewById(R.id.btnSearchColleague).performClick();
        SearchResultActivity hits = next(add, SearchResultActivity.class);
        ListView list = (ListView) hits.findViewById(R.id.lvColleague);
        // The key "j" lists exactly 陈静 and 周杰, each under its letter header.
        assertEquals("C\n陈静\nZ\n周杰\n", rows(list));
        tapRow(list, "陈静");
        ColleagueDetailActivity detail = next(hits, ColleagueDetailActivity.class);
        waitFor("the profile", () -> detail.findViewById(R.id.rlProgressBar_colleague).getVisibility() == View.GONE);
        JsonObject u = server.store.get("users", "10007");
        // The birthday is read from the stored user record, so the expected text follows the seed,
        // for example "5月12日" for month 5 and day 12.
        assertEquals("陈静|人事行政部|经理|" + u.get("birthmonth").getAsString() + "月" + u.get("birthday").getAsString()
                + "日|13800000007|chenjing@bbe.example", text(detail, R.id.tvName) + "|" + text(detail, R.id.tvDepartMent) + "|"
                + text(detail, R.id.tvPositionName) + "|" + text(detail, R.id.tvBirthDay) + "|"
                + text(detail, R.id.tvMobilePhone) + "|" + text(detail, R.id.tvEmail));
        // The female icon nv is shown for 陈静, while own profile shows nan.
        assertEquals(R.drawable.nv, shadowOf(((ImageView) detail.findViewById(R.id.ivSex)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnChat).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnChoiceGift).getVisibility());

        ((EditText) add.findViewById(R.id.etKey)).setText("张伟");
        add.findViewById(R.id.btnSearchColleague).performClick();
        SearchResultActivity own = next(add, SearchResultActivity.class);
        tapRow((ListView) own.findViewById(R.id.lvColleague), "张伟");
        ColleagueDetailActivity self = next(own, ColleagueDetailActivity.class);
        waitFor("own profile", () -> self.findViewById(R.id.rlProgressBar_colleague).getVisibility() == View.GONE);
        assertEquals(R.drawable.nan, shadowOf(((ImageView) self.findViewById(R.id.ivSex)).getDrawable()).getCreatedFromResId());
        // On own profile the chat and gift buttons are hidden.
        assertEquals(View.GONE, self.findViewById(R.id.btnChat).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.btnChoiceGift).getVisibility());
    }

    @Test
    public void contactsAddedFromChatListedByLetterAndDeleted() throws Exception {
        PhotoBBEMainActivity photo = photo(2);
        // Each chat with someone not yet a contact shows the add bar. Tapping it adds the contact
        // and hides the bar.
        for (String name : new String[] { "王芳", "李娜" }) {
            ChatActivity chat = chat(photo, name);
            assertEquals(View.VISIBLE, chat.findViewById(R.id.llAddFriend).getVisibility());
            chat.findViewById(R.id.btnAddColleague).performClick();
            assertEquals(View.GONE, chat.findViewById(R.id.llAddFriend).getVisibility());
        }
        BBEMainActivity main = colleagueTab();
        main.findViewById(R.id.btnContacts).performClick();
        ListView contacts = (ListView) main.findViewById(R.id.lvContacts);
        // a profile once seen is kept with letter "&": contacts stand under 常用联系人, "#" on the index
        assertTrue(rows(contacts), rows(contacts).contains("常用联系人\n王芳\n李娜\n"));
        View letters = main.findViewById(R.id.MyLetterListView01);
        // 0.5 / 27 hits slot 0, the "#" slot, which selects the first contact and shows "#" on the
        // overlay.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 0.5f / 27, 0));
        assertEquals("王芳", ((Colleague) contacts.getSelectedItem()).name);
        assertEquals("#", text(main, R.id.overlay));

        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            View row = contacts.getAdapter().getView(i, null, contacts);
            if (texts(row).contains("王芳")) {
                // The long-click listener is called directly with a detached row, so the row need
                // not be laid out.
                contacts.getOnItemLongClickListener().onItemLongClick(contacts, row, i, i);
            }
        }
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除王芳吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(rows(contacts).contains("王芳"));
        assertTrue(rows(contacts).contains("李娜"));
        // After deletion, 王芳's local Colleague row (user 10003) stays with type "none" rather than
        // being removed.
        assertEquals("none", new Select().from(Colleague.class).where("userId=?", "10003").<Colleague>executeSingle().type);
    }

    @Test
    public void friendRequestsListedAndAccepted() throws Exception {
        photo(0);
        // The seed holds two friend requests, stored as Notice rows with noticeType 1.
        waitFor("the requests", () -> new Select().from(Notice.class).where("noticeType=1").execute().size() == 2);
        BBEMainActivity main = colleagueTab();
        assertEquals("2", text(main, R.id.notice_paopao));
        main.findViewById(R.id.btnContacts).performClick();
        assertEquals("2", text(main, R.id.new_friend_paopao));
        main.findViewById(R.id.btnNewColleague).performClick();
        MyNoticeActivity notices = next(main, MyNoticeActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.lvNotice);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(rows(list).contains("陈静\n请求加你为好友\n接受") && rows(list).contains("王芳\n请求加你为好友\n接受"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains("王芳")) {
                // Only 王芳's row is accepted; 陈静's must stay pending.
                row.findViewById(R.id.btnAccept).performClick();
            }
        }
        waitFor("the new friend", () -> rows(list).contains("王芳\n请求加你为好友\n已添加"));
        assertTrue(rows(list).contains("陈静\n请求加你为好友\n接受"));
        // Accepting also adds 王芳 to the contacts list on the main activity.
        assertTrue(rows((ListView) main.findViewById(R.id.lvContacts)).contains("王芳"));
    }

    @Test
    public void chatSendsTextPictureAndVoice() throws Exception {
        ChatActivity chat = chat(photo(2), "李娜");
        GridView grid = (GridView) chat.findViewById(R.id.gvMore);
        type(chat, "");
        // An empty send does not send; it opens the more grid instead.
        assertEquals("nothing typed: the button opens the more grid", View.VISIBLE, grid.getVisibility());
        type(chat, "你好[微笑]");
        // state 1 marks the message as sent, so the wait ends only after the server has taken it.
        waitFor("the text sent", () -> messages("10002").size() == 1 && messages("10002").get(0).state == 1);
        assertEquals("10001>10002 111 你好[微笑]", sent(lastSent()));
        TextView bubble = (TextView) bubbles(chat).get(0).findViewById(R.id.tvChatContent);
        // [微笑] is rendered as a single ImageSpan within the first 8 characters of the bubble.
        assertEquals(1, ((Spanned) bubble.getText()).getSpans(0, 8, ImageSpan.class).length);

        more(chat, 0);
        // Grid item 0 starts a pick activity for a result, and that request is captured so the
        // result can be sent back to it.
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The file is written at PATH after the provider is set up, because the provider's
        // onCreate creates the DCIM folder.
        Files.write(Paths.get(Gallery.PATH), png());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitFor("the picture sent", () -> messages("10002").size() == 2 && messages("10002").get(1).state == 1);
        // The stored message carries the uploaded file's server URL with type 112.
        assertTrue(sent(lastSent()), sent(lastSent()).startsWith("10001>10002 112 http://app.example:8090/files/"));
        // Locally the message's content points back to the gallery path, not the URL.
        assertTrue("local again", Gallery.PATH.equals(messages("10002").get(1).content));
        bubbles(chat).get(1).findViewById(R.id.ivContentPic).performClick();
        assertNotNull("shown large", ShadowDialog.getLatestDialog().findViewById(R.id.large_image));

        chat.findViewById(R.id.btnSendVoice).performClick();
        View record = chat.findViewById(R.id.btnRcodeVoice);
        assertEquals(View.VISIBLE, record.getVisibility());
        // External storage is not mounted yet, so this hold ends with the "No SDCard" toast and
        // saves nothing.
        hold(chat, record, 1200);
        assertEquals("No SDCard", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        hold(chat, record, 500);
        // A 500 ms hold is rejected as too short, and the message count stays at 2.
        assertEquals("too short", View.VISIBLE, chat.findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());
        assertEquals(2, messages("10002").size());
        IMMessage voice = hold(chat, record, 1200);
        assertTrue(voice.content.endsWith(".amr"));
        waitFor("the voice sent", () -> messages("10002").get(2).state == 1);
        // The voice message is uploaded and sent with type 113 and an .amr URL.
        assertTrue(sent(lastSent()), sent(lastSent()).matches("10001>10002 113 http://app.example:8090/files/.*amr"));
        assertEquals("2\"", ((TextView) bubbles(chat).get(2).findViewById(R.id.tvChatContent)).getText().toString());

        // The grid is shown again before the next item clicks.
        grid.setVisibility(View.VISIBLE);
        more(chat, 2);
        Intent gift = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChoiceGiftActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("李娜", gift.<Colleague>getParcelableExtra("colleague").name);
        more(chat, 3);
        Intent call = shadowOf(chat).getNextStartedActivity();
        // Item 3 places a call to 李娜's mobile number through ACTION_CALL.
        assertEquals(Intent.ACTION_CALL + " tel:13800000002", call.getAction() + " " + call.getData());

        chat.findViewById(R.id.btnFace).performClick();
        // The smiley grid is created only when the face button is pressed, so the test waits for
        // it to exist.
        waitFor("the smileys", () -> chat.findViewById(R.id.grid_view) != null);
        ((GridView) chat.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        assertEquals("[微笑]", text(chat, R.id.chat_content));
    }

    @Test
    public void longPressCopiesForwardsAndDeletes() throws Exception {
        ChatActivity chat = chat(photo(2), "李娜");
        type(chat, "第一条");
        type(chat, "第二条");
        waitFor("both sent", () -> server.store.all("messages").size() == 2);
        bubbles(chat).get(0).performLongClick();
        // The left dialog button copies the bubble's text to the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogLeft).performClick();
        assertEquals("第一条", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        bubbles(chat).get(1).performLongClick();
        // The right dialog button deletes the message from the list and from the local table.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        assertEquals(1, bubbles(chat).size());
        assertEquals("第一条", messages("10002").get(0).content);
        assertEquals(1, messages("10002").size());

        bubbles(chat).get(0).performLongClick();
        // The middle dialog button forwards the message through a directory picker that shows an
        // OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogMiddle).performClick();
        ColleagueListActivity picker = next(chat, ColleagueListActivity.class);
        ListView rows = (ListView) picker.findViewById(R.id.lvColleagueList);
        waitFor("the directory", () -> rows(rows).contains("吴敏"));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btnOk).getVisibility());
        // Tapping 陈静 twice unticks it again, which leaves 王芳 and 周杰 ticked.
        for (String name : new String[] { "王芳", "陈静", "周杰", "陈静" }) {
            tapRow(rows, name);
        }
        picker.findViewById(R.id.btnOk).performClick();
        List<Colleague> ticked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("colleagues");
        assertEquals("王芳 周杰", ticked.get(0).name + " " + ticked.get(1).name);
        // The picker's result is delivered back to the chat by hand, as the system would on
        // finish.
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The forward starts one ChatActivity per ticked colleague, so two are taken.
        next(chat, ChatActivity.class);
        next(chat, ChatActivity.class);
        waitFor("forwarded", () -> server.store.all("messages").size() == 4);
        String forwarded = sent(server.store.all("messages").get(2)) + "," + sent(server.store.all("messages").get(3));
        // The forwarded copies go to 10003 (王芳) and 10008 (周杰); both entries are checked together
        // so their order does not matter.
        assertTrue(forwarded, forwarded.contains("10001>10003 111 第一条") && forwarded.contains("10001>10008 111 第一条"));
    }

    @Test
    public void historyPagesBackTenAtATime() throws Exception {
        PhotoBBEMainActivity photo = photo(2);
        for (int i = 1; i <= 12; i++) {
            send("10003", "10001", "第" + i + "条", "111");
        }
        waitFor("12 received", () -> messages("10003").size() == 12);
        ListView recent = (ListView) photo.findViewById(R.id.main_invite_list);
        waitFor("the row", () -> texts(recent).contains("王芳"));
        tapRow(recent, "王芳");
        ChatActivity chat = next(photo, ChatActivity.class);
        // Of the 12 messages, the chat first shows only the newest 10.
        assertEquals(10, bubbles(chat).size());
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // The list is put at its top before the pull, since the older page is loaded by a pull
        // from the oldest shown row.
        list.setSelection(0); // scrolled up to the oldest shown, then pulled down
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves drag the finger from y 10 down to 450 before release, far enough to trigger the
        // load.
        for (int y : new int[] { 40, 150, 300, 450 }) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 450, 0));
        assertEquals(12, bubbles(chat).size());
        for (int i = 1; i <= 12; i++) {
            assertTrue(rows(list).contains("第" + i + "条\n"));
        }
    }

    @Test
    public void receivedMessagesReachListChatAndNotification() throws Exception {
        PhotoBBEMainActivity photo = photo(2);
        send("10002", "10001", "在吗[微笑]", "111");
        ListView recent = (ListView) photo.findViewById(R.id.main_invite_list);
        waitFor("the row", () -> texts(recent).contains("李娜\n") && texts(recent).contains("在吗[微笑]"));
        // The first row shows an unread count of 1.
        assertEquals("1", ((TextView) recent.getChildAt(0).findViewById(R.id.tvPaoPao)).getText().toString());
        tapRow(recent, "李娜");
        ChatActivity chat = next(photo, ChatActivity.class);
        assertEquals("在吗[微笑]", ((TextView) bubbles(chat).get(0).findViewById(R.id.tvChatContent)).getText().toString());

        String picture = Store.fileUrl(server.store.putFile("png", png()));
        String voice = Store.fileUrl(server.store.putFile("amr", new byte[64]));
        // The voice file is downloaded into external storage under the name at the end of its URL.
        // Registering 3000 ms for that path makes the bubble show 3".
        ShadowMediaMetadataRetriever.addMetadata(Environment.getExternalStorageDirectory() + voice.substring(voice.lastIndexOf('/')),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        send("10002", "10001", picture, "112");
        send("10002", "10001", voice, "113");
        waitFor("both downloaded", () -> messages("10002").size() == 3 && messages("10002").get(1).state == 1
                && messages("10002").get(2).state == 1);
        assertEquals(3, bubbles(chat).size());
        assertTrue(new File(messages("10002").get(1).content).exists());
        assertEquals("3\"", ((TextView) bubbles(chat).get(2).findViewById(R.id.tvChatContent)).getText().toString());
        NotificationManager notices = (NotificationManager) photo.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is raised while the app is in the foreground.
        assertEquals("none in the foreground", 0, shadowOf(notices).getAllNotifications().size());

        // Going back leaves the activity, so the next message raises a notification.
        photo.onBackPressed();
        send("10003", "10001", "明天见", "111");
        waitFor("the notification", () -> shadowOf(notices).getAllNotifications().size() == 1);
        assertEquals("10003:明天见", shadowOf(notices).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void messagesReadInTheOpenChatLeaveItsRowReadShowingTheNewest() throws Exception {
        PhotoBBEMainActivity photo = photo(2);
        ChatActivity chat = chat(photo, "李娜");
        for (String text : new String[] { "第一条", "第二条", "第三条" }) {
            send("10002", "10001", text, "111");
        }
        // Messages that arrive while their chat is open are shown in it as they come.
        waitFor("shown in the chat", () -> bubbles(chat).size() == 3);
        chat.onBackPressed();
        backOnTheMessageTab(photo);
        String row = row((ListView) photo.findViewById(R.id.main_invite_list), "李娜\n");
        // The text through the first newline is dropped. The rest must be just the name and the
        // newest text, with no unread count.
        assertEquals("no unread count", "李娜\n第三条\n", row.substring(row.indexOf('\n') + 1));
    }

    @Test
    public void messageTabFixedRowsOpenTheirScreens() throws Exception {
        PhotoBBEMainActivity photo = photo(2);
        // 6007 is a reply to zhangwei's post, 3003 a gift from 10003 to zhangwei, and the push a
        // company message. Each fills one fixed row.
        post("6007", new JSONObject().put("id", "3").put("m_user_id", "10001").put("s_user_id", "10002")
                .put("reply_type", "0").put("content", "写得好"));
        post("3003", new JSONObject().put("useridfrom", "10003").put("useridto", "10001").put("giftid", "1")
                .put("isprivacy", 0).put("isanonynous", 0).put("timing", 0).put("wishes", "节日快乐"));
        push("company", "", "企业消息", "系统今晚升级", "0");
        ListView recent = (ListView) photo.findViewById(R.id.main_invite_list);
        // The wait ends once the adapter holds five rows.
        waitFor("four rows", () -> recent.getAdapter().getCount() == 5);
        Class<?>[] screens = { CommentActivity.class, MyWishListActivity.class, FirstCompanyBrocastActivity.class,
                CompanyMsgActivity.class };
        String[] rows = { "评论\n", "礼物\n", "公司公告\n", "企业消息\n" };
        // Each fixed row title opens its own screen, in the order the two arrays pair them.
        for (int i = 0; i < 4; i++) {
            tapRow(recent, rows[i]);
            Intent started = shadowOf(photo).getNextStartedActivity();
            assertEquals(rows[i], screens[i].getName(), started.getComponent().getClassName());
        }
        assertTrue(texts(recent).contains("写得好") && texts(recent).contains("系统今晚升级"));
        // The contacts entry opens the directory.
        photo.findViewById(R.id.rlivContacts).performClick();
        assertEquals(ColleagueListActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bulletinAndCompanyRowsLoseTheirCountOnceTheirListIsOpened() throws Exception {
        PhotoBBEMainActivity photo = photo(2);
        push("company", "", "企业消息", "系统今晚升级", "0");
        ListView recent = (ListView) photo.findViewById(R.id.main_invite_list);
        List<Class<? extends Activity>> screens = List.of(FirstCompanyBrocastActivity.class, CompanyMsgActivity.class);
        // Each title is paired with the unread count its row starts with: the seed's three
        // bulletins and the one queued company message.
        String[][] rows = { { "公司公告\n", "3\n" }, { "企业消息\n", "1\n" } };
        for (int i = 0; i < 2; i++) {
            String title = rows[i][0], count = rows[i][1];
            waitFor(title + " counted", () -> row(recent, title).startsWith(count));
            String counted = row(recent, title);
            tapRow(recent, title);
            next(photo, screens.get(i)).finish();
            backOnTheMessageTab(photo);
            // After its list is opened, the row equals its earlier text minus the count prefix.
            // For example, "3\n公司公告\n…" becomes "公司公告\n…".
            assertEquals("no unread count", counted.substring(count.length()), row(recent, title));
        }
    }
}
