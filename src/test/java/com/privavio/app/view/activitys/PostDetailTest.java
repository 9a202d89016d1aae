/*
 * Drives the business post screens under Robolectric against the test back end: opening a post and
 * commenting on it, listing and deleting the signed-in user's own posts and comments from the mine
 * tab, and paging those lists with synthetic drags. Small helpers open a post and wait for its
 * title, send a comment and wait for its toast, wait for a pull-to-refresh list to show a given
 * number of data rows, confirm the latest alert, and replay a finger drag as touch events. The
 * screens load asynchronously, so every step waits on visible state before it asserts or taps.
 */
package com.privavio.app.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoria.xrichtext.RichTextView;
import com.google.gson.JsonArray;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.LoginByPhone;
import com.privavio.app.view.Main;
import com.privavio.app.view.fragment.UserFragment;
import com.privavio.app.view.fragment.UserFragmentTest;

import okhttp3.OkHttpClient;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A business post with its comments and a new one; my posts and my comments, each deleted. */
public class PostDetailTest extends AppTestCase {

    /**
     * The title turning non-empty is the sign that the detail response has been bound, so callers
     * read the other fields only after this returns.
     */
    private static BusinessDetailActivity post(Main main, String pid) {
        BusinessDetailActivity.startActivity(main, pid, "3");
        BusinessDetailActivity post = next(main, BusinessDetailActivity.class);
        idleUntil(() -> ((TextView) post.findViewById(R.id.news_title)).getText().length() > 0);
        return post;
    }

    private static void comment(BusinessDetailActivity post, String text) {
        ((EditText) post.findViewById(R.id.id_pl_ed)).setText(text);
        post.findViewById(R.id.id_dis).performClick();
        // Waiting on the latest toast, not on the list, lets callers know the send has finished
        // before they look at the comment list or the mine tab.
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list of MyPostActivity or MyCommentActivity, once it shows that many rows. */
    private static ListView list(View screen, int rows) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
        // Header rows are subtracted so that rows counts data items only; for example, with one
        // header and one post the adapter reports 2, and rows 1 matches. Passing 0 waits for a
        // list to empty after a delete.
        idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == rows);
        return list;
    }

    /**
     * Presses the positive button of the most recent dialog, which the delete paths open before
     * they act; the cast assumes that dialog is an appcompat AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPostShowsItsContentAndListsANewComment() {
        BusinessDetailActivity post = post(signedInMain(), "3");
        RichTextView content = post.findViewById(R.id.news_content_tv);
        // The rich text view fills its children after loading, so a single child means the
        // text-only content has been laid out.
        idleUntil(() -> content.getChildCount() == 1);
        assertEquals("本店春装上新，欢迎进店看看", ((TextView) content.getChildAt(0)).getText().toString().trim());
        assertEquals("本店春装上新", ((TextView) post.findViewById(R.id.news_title)).getText().toString());
        assertEquals("商家动态", ((TextView) post.findViewById(R.id.news_type_tv)).getText().toString());
        // Before any comment the bottom comment layout is gone; waiting for that first makes the
        // later VISIBLE check prove that the new comment showed it.
        idleUntil(() -> post.findViewById(R.id.lin_bottom_news_layout).getVisibility() == View.GONE);

        comment(post, "有大码吗？");
        ListView comments = post.findViewById(R.id.list_view);
        idleUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, post.findViewById(R.id.lin_bottom_news_layout).getVisibility());
        // A successful send clears the input box.
        assertEquals("", ((EditText) post.findViewById(R.id.id_pl_ed)).getText().toString());
        // The row is built straight from the adapter, because the ListView need not have laid out
        // its children under the test.
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("有大码吗？", ((TextView) row.findViewById(R.id.text_view)).getText().toString());
    }

    @Test
    public void myPostsListMineAndALongPressDeletesOne() {
        Main main = signedInMain();
        UserFragment mine = UserFragmentTest.mineTab(main);
        mine.getView().findViewById(R.id.user_tiezi_link).performClick();
        MyPostActivity screen = next(main, MyPostActivity.class);
        ListView list = list(screen.getWindow().getDecorView(), 1);
        // The first data row sits after the header rows, so its adapter position equals the header
        // count.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("4", ((NewsEntity) list.getItemAtPosition(list.getHeaderViewsCount())).getPid());
        assertEquals("行业资讯", ((TextView) row.findViewById(R.id.type_tv)).getText().toString());

        // a second favour tap before the first answer still shows the post once
        row.findViewById(R.id.re_favor_view).performClick();
        row.findViewById(R.id.re_favor_view).performClick();
        // Reads the app's shared OkHttp client by reflection, so the test can wait until both
        // favour calls have left its dispatcher, whether running or queued, before it checks the
        // list.
        OkHttpClient http = ReflectionHelpers.getStaticField(OKHttp.class, "HTTP");
        idleUntil(() -> http.dispatcher().runningCallsCount() + http.dispatcher().queuedCallsCount() == 0);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("1", ((NewsEntity) list.getItemAtPosition(list.getHeaderViewsCount())).getIsfavor());

        // Calls the long-click listener directly with the row's adapter position, which opens the
        // delete confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getHeaderViewsCount(), 0);
        confirm();
        list(screen.getWindow().getDecorView(), 0);
        // The serialized posts collection of the back end must no longer mention pid 4.
        assertFalse(backEnd.collection("posts").toString().contains("\"pid\":\"4\""));
    }

    @Test
    public void myCommentsListWhatIWroteAndDeleteOne() {
        Main main = signedInMain();
        // Writing a comment on post 1 first gives the my-comments list a row of this user's to
        // show and delete.
        comment(post(main, "1"), "期待开售");
        UserFragment mine = UserFragmentTest.mineTab(main);
        mine.getView().findViewById(R.id.user_comment_link).performClick();
        MyCommentActivity screen = next(main, MyCommentActivity.class);
        ListView list = list(screen.getWindow().getDecorView(), 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("期待开售", ((TextView) row.findViewById(R.id.msg_view)).getText().toString());
        assertEquals("春季新品发布会在杭州举行", ((TextView) row.findViewById(R.id.title_view)).getText().toString());

        row.findViewById(R.id.del_tv).performClick();
        confirm();
        list(screen.getWindow().getDecorView(), 0);
        // The delete reaches the back end, whose comments collection must then hold 12 entries.
        assertEquals(12, ((JsonArray) backEnd.collection("comments")).size());
    }

    /** Pulls the list up from its end, or down from its start, as a finger does. */
    private static void pull(View screen, boolean up) {
        PullToRefreshListView view = screen.findViewById(R.id.home_pull_refresh_list);
        ListView list = view.getRefreshableView();
        // The list is scrolled to its last row for a pull-up, or to its first row for a pull-down,
        // so that the pull-to-refresh view takes the drag from that edge.
        list.setSelection(up ? list.getCount() - 1 : 0);
        ShadowLooper.idleMainLooper();
        // All events share one down time t, and each later event steps forward 10 ms, so the
        // gesture plays as a drag of about 300 ms.
        long t = SystemClock.uptimeMillis();
        // pull is 300 dp in pixels and is positive for up, so y falls as the finger moves up; at
        // density 1.5, for example, an upward pull moves 450 px from the middle of the view.
        float x = 100, y = view.getHeight() / 2f, pull = (up ? 300 : -300) * view.getResources().getDisplayMetrics().density;
        // the list's empty head row can't be selected: a first drag down shows it, the second pulls
        for (int n = up ? 1 : 2; n > 0; n--) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Each of the twenty moves adds a twentieth of the distance; move 10, for example,
            // sits at y - pull / 2.
            for (int i = 1; i <= 20; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - pull * i / 20, 0));
            // The release lands at the full distance, which is where the view decides whether to
            // refresh or load more.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - pull, 0));
        }
    }

    @Test
    public void myPostsMyCommentsAndAPostsCommentsLoadTheirNextPageOnPullUpAndStillPullPastTheEnd() {
        // Signs in through the phone login with this account and waits for the login screen to
        // start its next activity, which is then taken as Main.
        LoginByPhone login = signIn("13900139000", "abc123");
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Main main = next(login, Main.class);
        UserFragment mine = UserFragmentTest.mineTab(main);
        mine.getView().findViewById(R.id.user_tiezi_link).performClick();
        View posts = next(main, MyPostActivity.class).getWindow().getDecorView();
        list(posts, 10);
        pull(posts, true);
        // The first page shows 10 posts, and a pull-up appends the next page, making 13.
        list(posts, 13);
        // past the end a pull-up just ends, and a pull-down then reloads page 1
        pull(posts, true);
        pull(posts, false);
        list(posts, 10);

        mine.getView().findViewById(R.id.user_comment_link).performClick();
        View comments = next(main, MyCommentActivity.class).getWindow().getDecorView();
        list(comments, 10);
        pull(comments, true);
        // The comments run to 11 rows: 10 on the first page and 1 loaded by the pull-up.
        list(comments, 11);

        // Opens the comment list of a post directly, with the two ids passed as given; its lists
        // then page the same way: 10 rows, 11 after a pull-up, and back to 10 after the reload.
        CommentDetailActivity.startActivity(main, "21", "22");
        View postComments = next(main, CommentDetailActivity.class).getWindow().getDecorView();
        list(postComments, 10);
        pull(postComments, true);
        list(postComments, 11);
        pull(postComments, true);
        pull(postComments, false);
        list(postComments, 10);
    }
}
