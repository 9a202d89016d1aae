/*
 * Opens the live tab's first child fragment, waits for its list to load thirteen items and taps
 * position 3 to open a replay in UIHistoryVideoPlayer. The test then checks the video Uri, the
 * host's name and the live number, waits for the goods in the store popup to load, and opens the
 * share dialog.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.dialog.HVShareMenus;
import com.privavio.app.view.fragment.fragment.LiveFragment;
import com.privavio.app.view.fragment.fragment.LiveItemFragment;
import com.privavio.app.view.fragment.fragment.LiveTabTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Watching a replay from the live tab: the video, its host, the goods and the share menu. */
public class LiveReplayTest extends AppTestCase {

    @Test
    public void aReplayPlaysWithItsHostGoodsAndShare() {
        Main main = signedInMain();
        LiveFragment live = LiveTabTest.liveTab(main);
        // Child fragments are added asynchronously; the first one holds the list used here.
        idleUntil(() -> !live.getChildFragmentManager().getFragments().isEmpty());
        LiveItemFragment hot = (LiveItemFragment) live.getChildFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) hot.getView().findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 13);
        // Position 3 of the adapter, headers included, is the replay of live 401 checked below.
        list.performItemClick(null, 3, 0);
        UIHistoryVideoPlayer player = next(main, UIHistoryVideoPlayer.class);

        VideoView video = (VideoView) player.findViewById(R.id.player_view);
        assertEquals("http://video.liveserver.example/401.mp4", shadowOf(video).getVideoURIString());
        assertEquals("阿杰", ((TextView) player.findViewById(R.id.video_name_view)).getText().toString());
        assertEquals("ID 401", ((TextView) player.findViewById(R.id.live_no_view)).getText().toString());

        player.findViewById(R.id.store_menus_btn).performClick();
        // The store opens as a popup window rather than a dialog, so its content comes from the
        // application's latest popup.
        View store = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView goods = ((PullToRefreshGridView) store.findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
        // Three goods are expected once the store's grid has loaded.
        idleUntil(() -> goods.getAdapter().getCount() == 3);

        player.findViewById(R.id.share_menus_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HVShareMenus && ShadowDialog.getLatestDialog().isShowing());
    }
}
