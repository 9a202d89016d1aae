/*
 * Robolectric tests for news search: hot keywords, typed keywords, paged results and an empty
 * result. Each test opens the search or result screen and waits for the loads. It checks the
 * counted result rows and the screen each row opens. It also checks that blank input and the
 * footer row start nothing.
 */
package com.privavio.app.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.view.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Searching the news: hot keywords, typed keywords, results and no results. */
public class NewsSearchTest extends AppTestCase {

    private static int results(ListView list) {
        // Data rows only: list count minus header and footer rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void hotKeywordFindsItsPostsFromTheHomeSearchButton() {
        Main main = signedInMain();
        main.findViewById(R.id.home_edit_btn).performClick();
        News_Search search = next(main, News_Search.class);
        GridView grid = search.findViewById(R.id.gridview);
        // The hot keyword grid holds three entries.
        idleUntil(() -> grid.getCount() == 3);
        // A null view is allowed here, since only the position picks the keyword.
        grid.performItemClick(null, 0, 0);
        News_Search_Progect_List results = next(search, News_Search_Progect_List.class);
        ListView list = results.findViewById(R.id.listview);
        idleUntil(() -> results(list) == 1);
        assertEquals("新品", ((TextView) results.findViewById(R.id.tv_search)).getText().toString());
        assertEquals("春季新品发布会在杭州举行", ((NewsEntity) list.getItemAtPosition(0)).getTitle());
        list.performItemClick(null, 0, 0);
        // A result row opens the news detail with the post's id as the extra.
        assertEquals("1", nextIntent(results, NewsDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void theEndOfTheResultsLoadsTheNextPageUntilAPageIsEmpty() {
        News_Search_Progect_List results = Robolectric.buildActivity(News_Search_Progect_List.class,
                new Intent().putExtra("keyword", "行业快讯")).setup().get();
        ListView list = results.findViewById(R.id.listview);
        // The first page holds 10 results.
        idleUntil(() -> results(list) == 10);
        // Selecting the last row reaches the end of the list, which loads the next page: 16 = 10 +
        // 6.
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> results(list) == 16);
        // A third page comes back empty, and the footer then reports that loading is done.
        list.setSelection(list.getCount() - 1);
        TextView foot = results.findViewById(R.id.tv_message);
        idleUntil(() -> "加载完成".equals(foot.getText().toString()));
        assertEquals(16, results(list));
        // the footer row opens nothing
        list.performItemClick(null, list.getCount() - 1, 0);
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void typedKeywordWithNoMatchShowsTheEmptyStateAndABlankOneIsStopped() {
        News_Search search = Robolectric.buildActivity(News_Search.class).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("  ");
        search.findViewById(R.id.search_img).performClick();
        assertEquals("请输入要查询单额关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.edt_search)).setText("潜水艇");
        search.findViewById(R.id.search_img).performClick();
        News_Search_Progect_List results = next(search, News_Search_Progect_List.class);
        TextView foot = results.findViewById(R.id.tv_message);
        idleUntil(() -> "加载完成".equals(foot.getText().toString()));
        // A keyword with no match ends loading with no result rows.
        assertEquals(0, results(results.findViewById(R.id.listview)));
    }

    @Test
    public void storeListFindsPostsByKey() {
        // nothing in the app opens this list: opened as a caller would, with the "key" it reads
        Act_News_StoreList list = Robolectric.buildActivity(Act_News_StoreList.class,
                new Intent().putExtra("key", "行业快讯")).setup().get();
        ListView view = ((com.privavio.app.pulltorefresh.PullToRefreshListView) list.findViewById(R.id.home_pull_refresh_list))
                .getRefreshableView();
        // The first page holds 15 posts.
        idleUntil(() -> results(view) == 15);
        // The pull-up handler is called directly with no view, and it adds the one remaining post.
        list.onPullUpToRefresh(null);
        idleUntil(() -> results(view) == 16);
    }
}
