/*
 * Robolectric tests that drive the photo feed screens by clicks and check two things: the list
 * rows, flattened to text, and the records in the fake server's store. feed() logs in and sets
 * main, and editor, open and posts all start from main, so each test calls feed first. From there
 * each step clicks a view and takes the next activity with next(...), then waits for that screen's
 * data before asserting. rows() and row() treat the first and last adapter positions as header and
 * footer, so only post or reply rows are compared.
 */
package com.braneza.bbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.msg.CommentActivity;
import com.braneza.bbe.activity.news.EditStateActivity;
import com.braneza.bbe.activity.news.OtherStateActivity;
import com.braneza.bbe.activity.news.StateDetailActivity;
import com.braneza.bbe.activity.news.StateImagePicActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Runs on the JVM under Robolectric, so activities, dialogs, toasts and popups are inspected
 * through shadows rather than a device.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppDriver {

    /**
     * Reassigned by every feed() call; in the last test the second login replaces the first user's
     * activity, and later helpers then act on the new one.
     */
    private PhotoBBEMainActivity main;

    /** Logs in to the photo screen; its first tab is the feed. */
    private ListView feed(String user) {
        main = logInTo(PhotoBBEMainActivity.class, "贝贝易员工社区", user);
        ListView lv = (ListView) main.findViewById(R.id.xlNews);
        // With a header and a footer always counted, a count above 2 means at least one post row
        // has been bound.
        waitFor("the feed", () -> lv.getAdapter().getCount() > 2);
        return lv;
    }

    /** The list's rows (header and footer left out), one text line each. */
    private static String rows(ListView lv) {
        StringBuilder out = new StringBuilder();
        // Starts at 1 and stops before count - 1 to skip the header and footer; with only those
        // two, the loop never runs and the result is empty. Newlines inside a row become spaces,
        // so split("\n") counts rows: five rows give "a\nb\nc\nd\ne\n", and the trailing empty
        // string is dropped, leaving 5.
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            out.append(texts(lv.getAdapter().getView(i, null, lv)).replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    /** The row view that shows the text. */
    private static View row(ListView lv, String text) {
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            // No convertView is passed, so no existing row view is reused, and each call yields a
            // view bound to position i.
            View v = lv.getAdapter().getView(i, null, lv);
            if (texts(v).contains(text)) {
                return v;
            }
        }
        // Puts every row in the failure message, so a missing text can be compared with what the
        // list really shows.
        throw new AssertionError("no row " + text + " in\n" + rows(lv));
    }

    private static void pullToRefresh(ListView lv) {
        // All four events share t as down time; x stays at 100 while y goes 10, 200, 900 and is
        // released at 900, an 890-pixel downward drag that the list must read as pull-to-refresh.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
                { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
            // MotionEvent.obtain takes (downTime, eventTime, action, x, y, metaState), so e[0] is
            // the action and e[1] the y position.
            lv.onTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    @Test
    public void feedPagesRefreshesAndShowsItsEmptyState() {
        ListView lv = feed("zhangwei@bbe.example");
        // The first page holds 5 posts, the second load brings the total to 7, and a third load
        // finds nothing more and shows the sorry_not_have_more toast.
        assertEquals(5, rows(lv).split("\n").length);
        assertTrue(rows(lv), rows(lv).startsWith("周杰 "));
        loadMore(lv);
        waitFor("page 2", () -> rows(lv).split("\n").length == 7);
        assertTrue(rows(lv), rows(lv).contains("食堂的新菜单出来了。"));
        loadMore(lv);
        assertEquals(main.getString(R.string.sorry_not_have_more), ShadowToast.getTextOfLatestToast());

        pullToRefresh(lv);
        waitFor("page 1 again", () -> rows(lv).split("\n").length == 5);
        // Iterates a copy, so removing from the store cannot disturb the walk even if all() hands
        // back its live list.
        for (JsonObject p : new ArrayList<JsonObject>(server.store.all("posts"))) {
            server.store.remove("posts", p.get("id").getAsString());
        }
        pullToRefresh(lv);
        // Once the store has no posts, a refresh must show rlNewsNull and take the list away
        // entirely (GONE).
        waitFor("the empty state", () -> main.findViewById(R.id.rlNewsNull).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lv.getVisibility());
    }

    /** The post button's dialog, then the editor it opens for that item (0 camera, 1 album, 2 text). */
    private EditStateActivity editor(int item) {
        main.findViewById(R.id.edit_news).performClick();
        // The item index picks the dialog row: 0 camera, 1 album, 2 text, as editor's comment
        // says.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return next(main, EditStateActivity.class);
    }

    private void send(EditStateActivity edit, String text) {
        ((EditText) edit.findViewById(R.id.etStateContent)).setText(text);
        edit.findViewById(R.id.btnSendState).performClick();
    }

    @Test
    public void postsTextAndAPhotoAndTheFeedShowsThem() throws Exception {
        ListView lv = feed("zhangwei@bbe.example");
        EditStateActivity edit = editor(2);
        // A blank text of one space is refused with the no_data toast and the editor stays open,
        // so the same edit can send again.
        send(edit, " ");
        assertEquals(edit.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        send(edit, "今天加班到很晚");
        waitFor("the post", edit::isFinishing);
        // The new post must come first, showing the author, "just now" and the text.
        waitFor("the feed reloads", () -> rows(lv).startsWith("张伟 just now 今天加班到很晚"));

        edit = editor(1);
        // The album choice starts an ACTION_PICK for a result; the test answers it with a file Uri
        // instead of a real gallery.
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = new File(main.getCacheDir(), "sunset.jpg");
        // A 40 by 30 image, so the stored ratio checked below is 30 / 40 = 0.75, height over
        // width.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ivStatePic).getVisibility());
        send(edit, "晚霞");
        waitFor("the photo post", edit::isFinishing);
        waitFor("the feed reloads", () -> rows(lv).startsWith("张伟 just now 晚霞"));
        // The newest post is taken as the store's last entry.
        JsonObject post = server.store.all("posts").get(server.store.all("posts").size() - 1);
        assertEquals("0.75", post.get("ratio").getAsString());
        assertTrue(post.get("pic").getAsString(), post.get("pic").getAsString().endsWith(".jpg"));
    }

    /** Opens the post that shows the text from the feed, the way a tap on its text does. */
    private StateDetailActivity open(ListView lv, String text) {
        // The click goes to rlTvHeight, the text area, because that view opens the detail screen.
        row(lv, text).findViewById(R.id.rlTvHeight).performClick();
        StateDetailActivity detail = next(main, StateDetailActivity.class);
        // The replies have arrived once the detail's progress bar is GONE.
        waitFor("the replies", () -> detail.findViewById(R.id.rlProgressBar_statedetail).getVisibility() == View.GONE);
        return detail;
    }

    private JsonObject post(String id) {
        return server.store.get("posts", id);
    }

    private static void comment(StateDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.etpinglund)).setText(text);
        detail.findViewById(R.id.btnsend).performClick();
    }

    @Test
    public void likesAndCommentsOnAPostAndRepliesToAComment() {
        ListView lv = feed("zhangwei@bbe.example");
        row(lv, "新版本终于上线").findViewById(R.id.photo_rel_zan).performClick();
        waitFor("the like in the feed", () -> rows(lv).contains("新版本终于上线，感谢研发部的小伙伴们。 1 评论"));
        // The like is stored under id 10001, the same id the reply at the end of this test carries
        // as its user.
        assertTrue(post("2").getAsJsonArray("likes").toString().contains("10001"));

        StateDetailActivity detail = open(lv, "周末去爬山");
        ListView replies = (ListView) detail.findViewById(R.id.lvReBlogs);
        assertTrue(rows(replies), rows(replies).contains("周末去爬山，有一起的吗？ 评论 2 1"));
        // Liking toggles: the first click adds 10001 after the existing 10002 and the count
        // becomes 2; the second removes it and the count returns to 1, and the feed row follows.
        detail.findViewById(R.id.relzan).performClick();
        waitFor("the like", () -> "2".equals(text(detail, R.id.tvDing)));
        assertEquals("[\"10002\",\"10001\"]", post("3").getAsJsonArray("likes").toString());
        detail.findViewById(R.id.relzan).performClick();
        waitFor("the unlike", () -> "1".equals(text(detail, R.id.tvDing)));
        assertEquals("[\"10002\"]", post("3").getAsJsonArray("likes").toString());
        waitFor("the feed follows", () -> rows(lv).contains("周末去爬山，有一起的吗？ 1 评论 2"));

        detail.findViewById(R.id.rlpinglun).performClick();
        // Two spaces count as empty and bring the photo_comment_not_null toast.
        comment(detail, "  ");
        assertEquals(detail.getString(R.string.photo_comment_not_null), ShadowToast.getTextOfLatestToast());
        comment(detail, "带上水和干粮");
        waitFor("the comment", () -> rows(replies).contains("张伟 带上水和干粮"));
        // Position 2 is an earlier comment; choosing it turns the next comment into a reply, and
        // the hint names that comment's author.
        replies.performItemClick(null, 2, 0);
        assertEquals("回复陈静", ((EditText) detail.findViewById(R.id.etpinglund)).getHint().toString());
        comment(detail, "六点集合");
        waitFor("the reply", () -> rows(replies).contains("张伟 回复 陈静 六点集合"));
        // The count goes from 2 to 4: the new comment plus the reply.
        assertEquals("4", text(detail, R.id.tvPinlun));
        waitFor("the feed's count", () -> rows(lv).contains("周末去爬山，有一起的吗？ 1 评论 4"));
        JsonObject reply = server.store.all("replies").get(server.store.all("replies").size() - 1);
        // The reply is stored from user 10001 to user 10007 with type 1, where the plain comment
        // above it is a separate record.
        assertEquals("10001 10007 1", reply.get("user").getAsString() + " " + reply.get("to").getAsString() + " "
                + reply.get("type").getAsString());
    }

    /** Taps my own reply and picks an item (0 copy, 1 delete) from its popup. */
    private static void myReplyMenu(ListView replies, int position, int item) {
        // getChildAt only indexes rows that are on screen, so the list is scrolled until position
        // is laid out. The child index is position minus the first visible position: with position
        // 3 and first visible 1, the child is 2.
        replies.setSelection(position);
        waitFor("the reply row", () -> replies.getLastVisiblePosition() >= position);
        replies.performItemClick(replies.getChildAt(position - replies.getFirstVisiblePosition()), position, 0);
        // The copy/delete menu is the latest popup window, and its items are the rows of lvmain.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lvmain);
        menu.performItemClick(null, item, 0);
    }

    @Test
    public void copiesAndDeletesMyCommentThenDeletesMyPost() {
        ListView lv = feed("zhangwei@bbe.example");
        StateDetailActivity detail = open(lv, "周末去爬山");
        ListView replies = (ListView) detail.findViewById(R.id.lvReBlogs);
        // Position 3 is the user's own reply: item 0 copies its text to the clipboard, and item 1
        // then deletes it, which removes reply "4" from the store.
        myReplyMenu(replies, 3, 0);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好，周六早上见。", clip.getText().toString());
        myReplyMenu(replies, 3, 1);
        waitFor("the reply is gone", () -> !rows(replies).contains("好，周六早上见。") && rows(replies).contains("算我一个"));
        assertEquals(null, server.store.get("replies", "4"));
        assertEquals(main.getString(R.string.delete_sucess), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.ivDel).performClick();
        // Deleting the post asks for confirmation first; only the positive button removes post "3"
        // and closes the detail.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the post is deleted", detail::isFinishing);
        assertEquals(null, post("3"));
        assertTrue(rows(lv), !rows(lv).contains("周末去爬山"));
    }

    @Test
    public void collectsAnotherOnesPostAndCommentsWithASmiley() {
        ListView lv = feed("zhangwei@bbe.example");
        StateDetailActivity detail = open(lv, "新版本终于上线");
        // ivDel is hidden on someone else's post, so only collecting is offered here.
        assertEquals(View.GONE, detail.findViewById(R.id.ivDel).getVisibility());
        detail.findViewById(R.id.rlCollection).performClick();
        waitFor("the collect", () -> post("2").getAsJsonArray("collects").toString().contains("10001"));
        // The collected state is also checked from the icon's resource, collectioned.
        assertEquals(R.drawable.collectioned,
                shadowOf(detail.findViewById(R.id.ivCollection).getBackground()).getCreatedFromResId());

        detail.findViewById(R.id.btnFace).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.RlFacePane).getVisibility());
        waitFor("the smileys", () -> detail.findViewById(R.id.grid_view) != null);
        GridView faces = (GridView) detail.findViewById(R.id.grid_view);
        // Picking the first smiley inserts its bracketed code into the input; the appended text
        // follows it, and the posted comment shows both in that order.
        faces.performItemClick(null, 0, 0);
        ((EditText) detail.findViewById(R.id.etpinglund)).append("赞");
        detail.findViewById(R.id.btnsend).performClick();
        waitFor("the comment", () -> rows((ListView) detail.findViewById(R.id.lvReBlogs)).contains("张伟 [微笑]赞"));
    }

    @Test
    public void sharesAPostToEachPlatform() {
        StateDetailActivity detail = open(feed("zhangwei@bbe.example"), "新版本终于上线");
        // The toast shadow is reset before each target, so a success toast left over from the
        // previous target can't satisfy the wait.
        for (int target : new int[] { R.id.rlxinlang, R.id.rlweixin, R.id.rlpengyou, R.id.rlqq }) {
            ShadowToast.reset();
            detail.findViewById(R.id.btnShare).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(target)
                    .performClick();
            waitFor("the share", () -> detail.getString(R.string.photo_success).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void opensAPictureLargeAndSavesIt() throws IOException {
        StateDetailActivity detail = open(feed("zhangwei@bbe.example"), "咖啡店");
        detail.findViewById(R.id.ivBlogImg).performClick();
        StateImagePicActivity pic = next(detail, StateImagePicActivity.class);
        assertEquals("http://app.example:8090/images/post/4.jpg", pic.getIntent().getStringExtra("url"));
        File album = new File(Environment.getExternalStorageDirectory(), "BBE/BBE_image");
        // Creates the storage root so that createNewFile below can put a plain file where the
        // album's parent folder belongs.
        album.getParentFile().getParentFile().mkdirs();
        assertTrue(album.getParentFile().createNewFile()); // a file where the folder goes: the picture can't be written
        pic.findViewById(R.id.btnSave).performClick();
        waitFor("the failure", () -> pic.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowToast.showedToast(pic.getString(R.string.download_success)));
        // Removing the blocking file lets the second save create the folders and write the
        // picture.
        album.getParentFile().delete();
        pic.findViewById(R.id.btnSave).performClick();
        waitFor("the download", () -> pic.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(pic.getString(R.string.download_start)));
        // list() is null while the folder is missing; the wait also requires the first saved file
        // to be non-empty.
        waitFor("the saved file", () -> album.list() != null && album.list().length > 0 && album.listFiles()[0].length() > 0);
    }

    /** The posts screen that the view of the main screen opens, once its list has come. */
    private OtherStateActivity posts(View opener) {
        opener.performClick();
        OtherStateActivity other = next(main, OtherStateActivity.class);
        // The list has come once rlProgressBar_other is GONE.
        waitFor("the posts", () -> other.findViewById(R.id.rlProgressBar_other).getVisibility() == View.GONE);
        return other;
    }

    private static String title(OtherStateActivity other) {
        return ((TextView) other.findViewById(R.id.tvOtherTitle)).getText().toString();
    }

    @Test
    public void showsAUsersPostsAndMyPostsCollectsAndReplies() {
        ListView lv = feed("zhangwei@bbe.example");
        // Tapping an author's head in a feed row opens that author's posts, two rows in all.
        OtherStateActivity hers = posts(row(lv, "团建活动").findViewById(R.id.photo_first_imghead));
        ListView list = (ListView) hers.findViewById(R.id.xlNewsOther);
        assertEquals("李娜的动态", title(hers));
        assertEquals(2, rows(list).split("\n").length);
        row(list, "新来的同事请多关照").findViewById(R.id.photo_rel_zan).performClick();
        waitFor("the like", () -> rows(list).contains("新来的同事请多关照。 1 评论"));
        assertEquals("[\"10001\"]", post("5").getAsJsonArray("likes").toString());
        // Position 1 is the first row after the header; the detail then loads that post by its id,
        // with its author and replies.
        list.performItemClick(null, 1, 0);
        StateDetailActivity detail = next(hers, StateDetailActivity.class);
        ListView replies = (ListView) detail.findViewById(R.id.lvReBlogs);
        waitFor("the post by its id", () -> rows(replies).contains("李娜") && rows(replies).contains("一定！"));
        assertTrue(rows(replies), rows(replies).contains("今天的团建活动太开心了！ 评论 2 2 收藏"));

        main.findViewById(R.id.linFive_photo).performClick();
        // The "me" page's entries only exist once that tab is shown, so the test waits for
        // photo_linsend to be found.
        waitFor("the me page", () -> main.findViewById(R.id.photo_linsend) != null);
        // The three entries open the same posts screen with different titles and lists: the user's
        // posts, collects and replies, each holding two rows.
        OtherStateActivity mine = posts(main.findViewById(R.id.photo_linsend));
        assertEquals("我发布的动态", title(mine));
        String rows = rows((ListView) mine.findViewById(R.id.xlNewsOther));
        assertTrue(rows, rows.contains("周末去爬山") && rows.contains("部门读书会") && rows.split("\n").length == 2);
        OtherStateActivity collected = posts(main.findViewById(R.id.photo_lincollect));
        assertEquals("我收藏的动态", title(collected));
        rows = rows((ListView) collected.findViewById(R.id.xlNewsOther));
        assertTrue(rows, rows.contains("团建活动") && rows.contains("咖啡店") && rows.split("\n").length == 2);
        OtherStateActivity replied = posts(main.findViewById(R.id.photo_linpart));
        assertEquals("我参与的动态", title(replied));
        rows = rows((ListView) replied.findViewById(R.id.xlNewsOther));
        assertTrue(rows, rows.contains("团建活动") && rows.contains("周末去爬山") && rows.split("\n").length == 2);
    }

    @Test
    public void showsTheCommentsOnMyPostsOnceAColleagueHasCommented() {
        comment(open(feed("chenjing@bbe.example"), "周末去爬山"), "我带相机");
        // The second user's comment makes five replies in the store, and the first user's message
        // tab must then show it.
        waitFor("her comment", () -> server.store.all("replies").size() == 5);
        // his own phone: the app as freshly installed
        prefs().edit().clear().commit();
        feed("zhangwei@bbe.example");
        main.findViewById(R.id.linThree_photo).performClick();
        waitFor("the message tab", () -> main.findViewById(R.id.main_invite_list) != null);
        ListView messages = (ListView) main.findViewById(R.id.main_invite_list);
        // Count above 1 and the comment's text in row 0 mean the push has reached the list.
        waitFor("the comment push", () -> messages.getAdapter().getCount() > 1
                && texts(messages.getAdapter().getView(0, null, messages)).contains("评论\n我带相机"));
        // Tapping the message opens CommentActivity, which lists the comments on the user's posts.
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        CommentActivity comments = next(main, CommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.xlComment);
        waitFor("the comments", () -> rows(list).contains("陈静 我带相机"));
    }
}
