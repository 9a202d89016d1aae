/*
 * Tests the classes screens: the classes page inside the live tab's pager, the standalone classes
 * screen, the list of more courses, and a course's detail. Each test signs in first and then waits
 * on the adapter counts or texts that the loads set. The two text helpers read a TextView from a
 * view or from an activity's decor view. Taps are checked through the intents they start, not by
 * opening the next screen.
 */
package com.privavio.app.view.activitys.ketang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.view.Main;
import com.privavio.app.view.UIBanner;
import com.privavio.app.view.activitys.ketang.entity.KetangGrid;
import com.privavio.app.view.activitys.ketang.entity.KetangMore;
import com.privavio.app.view.fragment.fragment.LiveFragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The classes: the banner and the courses by type, more courses page by page, a course with its lecturer and video. */
public class KetangTest extends AppTestCase {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Searching the decor view lets the same lookup serve both activities and inflated rows.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void classesTabShowsBannersAndCoursesAndOpensThem() {
        Main main = signedInMain();
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(2).select();
        // Selecting tab 2 and idling attaches the live fragment.
        ShadowLooper.idleMainLooper();
        Fragment live = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveFragment).findFirst().get();
        ViewPager pager = (ViewPager) live.getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(2);
        // Page 2 of the pager is the classes fragment; instantiateItem followed by finishUpdate
        // makes the adapter add it now, instead of waiting for layout.
        Fragment classes = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        pager.getAdapter().finishUpdate(pager);
        idleUntil(() -> classes.getView() != null);
        ExpandableListView groups = classes.getView().findViewById(R.id.ex_listview);
        idleUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // Group views are built directly from the adapter, and group 1 is the second course type.
        View group = groups.getExpandableListAdapter().getGroupView(1, true, null, groups);
        assertEquals("直播技巧", text(group, R.id.tv_title));
        // Each group's child is a grid of that type's courses, and group 0's grid holds six of
        // them.
        GridView grid = (GridView) groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // The grid puts the tapped course into the detail intent's more extra, and position 1 is
        // course 2.
        assertEquals("2", ((KetangGrid) nextIntent(main, Act_Ketang_detail.class).getSerializableExtra("more")).getCourse_id());
        // The group's tv_text starts the list of more courses.
        group.findViewById(R.id.tv_text).performClick();
        nextIntent(main, Act_Ketang_More.class);

        // the banner: a course, then a web page
        ViewPager banner = (ViewPager) ((ViewGroup) classes.getView().findViewById(R.id.id_banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        // The first banner item opens the detail with its course id, and the second opens the web
        // banner screen, with the banner's title in its extra.
        assertEquals("1", nextIntent(main, Act_Ketang_detail.class).getStringExtra("id"));
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        assertEquals("课堂介绍", nextIntent(main, UIBanner.class).getStringExtra("EXTRA_BANNER_WEB_TITLE"));

        // paged away and back, as the pager does: the view is made again and the courses are not doubled
        live.getChildFragmentManager().beginTransaction().detach(classes).commitNow();
        live.getChildFragmentManager().beginTransaction().attach(classes).commitNow();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((ExpandableListView) classes.getView().findViewById(R.id.ex_listview)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void classesScreenLoadsItsBannerAndCoursesAndItsMoreOpensTheList() {
        signedInMain();
        // Launched on its own, the screen loads its own banner and courses.
        Act_KeTang screen = Robolectric.buildActivity(Act_KeTang.class).setup().get();
        ExpandableListView groups = screen.findViewById(R.id.exchange_list_view);
        idleUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("开店运营", text(groups.getExpandableListAdapter().getGroupView(0, true, null, groups), R.id.tv_title));
        groups.getExpandableListAdapter().getGroupView(0, true, null, groups).findViewById(R.id.tv_text).performClick();
        nextIntent(screen, Act_Ketang_More.class);
    }

    @Test
    public void moreListsCoursesPageByPageUntilNoneAreLeft() {
        signedInMain();
        Act_Ketang_More more = Robolectric.buildActivity(Act_Ketang_More.class).setup().get();
        ListView list = more.findViewById(R.id.listview);
        // a head and a foot row around the courses
        idleUntil(() -> list.getAdapter().getCount() == 12);
        // Reports a scroll whose visible rows reach the end (1 + 11 = 12 of 12), the case in which
        // the next page is expected.
        more.onScroll(list, 1, 11, 12);
        // The second page adds two courses, for 14 rows.
        idleUntil(() -> list.getAdapter().getCount() == 14);
        // 3 + 11 = 14 reaches the end again; the page that follows adds nothing and sets the foot
        // text.
        more.onScroll(list, 3, 11, 14);
        idleUntil(() -> "没有更多了".equals(text(more, R.id.tv_message)));
        assertEquals(14, list.getAdapter().getCount());
        // The row at position 11, after the head row, carries course id 11 in its data extra.
        list.performItemClick(null, 11, 0);
        assertEquals("11", ((KetangMore) nextIntent(more, Act_Ketang_detail.class).getSerializableExtra("data")).getCourse_id());
    }

    @Test
    public void aCourseShowsItsIntroAndLecturerAndPlaysARelatedCourse() {
        signedInMain();
        // The course id travels in the id extra; buildActivity supplies the class, so the intent
        // sets no component.
        android.content.Intent open = new android.content.Intent().putExtra("id", "7");
        Act_Ketang_detail course = Robolectric.buildActivity(Act_Ketang_detail.class, open).setup().get();
        idleUntil(() -> "直播开场".equals(text(course, R.id.tv_title)));
        assertEquals("直播开场：从零讲起，学完就能用。", text(course, R.id.tv_content));
        assertEquals("陈老师", text(course, R.id.tv_name));
        assertEquals("资深主播培训师", text(course, R.id.tv_jieshao));
        JCVideoPlayerStandard video = course.findViewById(R.id.jc_video);
        // The player gets the course's video url and is shown.
        assertEquals("http://video.liveserver.example/ketang/7.mp4", video.url);
        assertTrue(video.isShown());
        ListView related = course.findViewById(R.id.listview);
        // Five related courses are listed.
        assertEquals(5, related.getAdapter().getCount());
        related.performItemClick(null, 1, 1);
        // Tapping a related course plays its video in the same player, while the title stays that
        // of the first course.
        idleUntil(() -> "http://video.liveserver.example/ketang/9.mp4".equals(video.url));
        assertEquals("直播开场", text(course, R.id.tv_title));

        // an audio course has no player
        Act_Ketang_detail audio = Robolectric.buildActivity(Act_Ketang_detail.class,
                new android.content.Intent().putExtra("id", "12")).setup().get();
        idleUntil(() -> "直播音频课".equals(text(audio, R.id.tv_title)));
        // For an audio course the player's container is gone, so the player is not shown.
        assertEquals(View.GONE, audio.findViewById(R.id.rtly_1).getVisibility());
        assertFalse(audio.findViewById(R.id.jc_video).isShown());
    }
}
