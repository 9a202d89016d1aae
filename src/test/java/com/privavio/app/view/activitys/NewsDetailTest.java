/*
 * Robolectric tests for the news and video detail screens and the comment screen they open. News
 * item 1 starts with 12 comments in the back end and one of them on its own list. Each test checks
 * the loaded content, the comment box's rules and how the related list is shown. Counts are read
 * from the back end's comments collection, and list counts leave out header rows.
 */
package com.privavio.app.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoria.xrichtext.RichTextView;
import com.google.gson.JsonArray;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.view.Main;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reading a news or video item, and commenting on it. */
public class NewsDetailTest extends AppTestCase {

    private static ListView commentList(CommentDetailActivity screen) {
        return ((com.privavio.app.pulltorefresh.PullToRefreshListView) screen.findViewById(R.id.home_pull_refresh_list))
                .getRefreshableView();
    }

    private static int comments() {
        // Counts every comment record in the back end; the fixture starts with 12.
        return ((JsonArray) backEnd.collection("comments")).size();
    }

    @Test
    public void newsItemShowsItsContentAndRelatedPostsAndTakesAComment() {
        Main main = signedInMain();
        NewsDetailActivity.startActivity(main, "1");
        NewsDetailActivity news = next(main, NewsDetailActivity.class);
        RichTextView content = news.findViewById(R.id.news_content_tv);
        // The rich text splits the item's content into 3 child views, and the first one holds the
        // text paragraph.
        idleUntil(() -> content.getChildCount() == 3);
        assertEquals("发布会现场人气火爆。", ((TextView) content.getChildAt(0)).getText().toString().trim());
        assertEquals("春季新品发布会在杭州举行", ((TextView) news.findViewById(R.id.news_title)).getText().toString());
        assertEquals("121阅读", ((TextView) news.findViewById(R.id.news_reader_num_tv)).getText().toString());
        ListView related = news.findViewById(R.id.list_view);
        // Five related posts make the related block visible.
        idleUntil(() -> related.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, news.findViewById(R.id.lin_bottom_news_layout).getVisibility());

        ((EditText) news.findViewById(R.id.id_pl_ed)).setText("什么时候开售？");
        news.findViewById(R.id.id_dis).performClick();
        // 13 = the 12 fixture comments + the one just sent.
        idleUntil(() -> comments() == 13);
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // with the box empty, the button opens the comments, newest first
        news.findViewById(R.id.id_dis).performClick();
        CommentDetailActivity list = next(news, CommentDetailActivity.class);
        // Two rows: the comment item 1 already had plus the new one, which is listed first.
        idleUntil(() -> commentList(list).getCount() - commentList(list).getHeaderViewsCount() == 2);
        View row = commentList(list).getAdapter().getView(commentList(list).getHeaderViewsCount(), null, commentList(list));
        assertEquals("什么时候开售？", ((TextView) row.findViewById(R.id.text_view)).getText().toString());
        assertEquals("小美", ((TextView) row.findViewById(R.id.username_tv)).getText().toString());
    }

    @Test
    public void commentScreenStopsAnEmptyCommentAndListsAPublishedOneAfterRefresh() {
        Main main = signedInMain();
        CommentDetailActivity.startActivity(main, "1", "1");
        CommentDetailActivity screen = next(main, CommentDetailActivity.class);
        idleUntil(() -> commentList(screen).getCount() - commentList(screen).getHeaderViewsCount() == 1);
        screen.findViewById(R.id.id_dis).performClick();
        // An empty box only shows a toast, and the count stays at 12.
        assertEquals("请输入要评论的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(12, comments());

        ((EditText) screen.findViewById(R.id.id_pl_ed)).setText("已下单");
        screen.findViewById(R.id.id_dis).performClick();
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the box.
        assertEquals("", ((EditText) screen.findViewById(R.id.id_pl_ed)).getText().toString());
        // The refresh is triggered by calling the pull-down handler directly, with no view.
        screen.onPullDownToRefresh(null);
        idleUntil(() -> commentList(screen).getCount() - commentList(screen).getHeaderViewsCount() == 2);
    }

    @Test
    public void videoItemSetsUpItsVideoAndHidesAnEmptyRelatedList() {
        Main main = signedInMain();
        VideoDetailActivity.startActivity(main, "2");
        VideoDetailActivity video = next(main, VideoDetailActivity.class);
        TextView title = video.findViewById(R.id.news_title);
        idleUntil(() -> "主播教你挑选春装".equals(title.getText().toString()));
        assertEquals("301观看", ((TextView) video.findViewById(R.id.news_reader_num_tv)).getText().toString());
        assertEquals("http://video.liveserver.example/2.mp4", ((JCVideoPlayerStandard) video.findViewById(R.id.jc_video)).url);
        // The video item has no related posts, so the whole related block is hidden.
        idleUntil(() -> video.findViewById(R.id.lin_bottom_news_layout).getVisibility() == View.GONE);
        TextView heading = (TextView) ((ViewGroup) video.findViewById(R.id.lin_bottom_news_layout)).getChildAt(0);
        assertEquals(video.getString(R.string.label_related_news), heading.getText().toString());
        // The share link points at this item through the share service's query.
        assertTrue(video.shareContent.getTargetUrl().endsWith("svc=share&cmd=news&id=2"));
    }
}
