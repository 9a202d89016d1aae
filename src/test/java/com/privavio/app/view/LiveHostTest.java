/*
 * Exercises a host's live from PublishLive to its end. publish() grants the permissions, opens
 * PublishLive from the live tab, posts a cropped cover through EventBus and sets the title;
 * start() clicks the create button until the room starts and the back end holds the live; end()
 * confirms the back-press dialog and waits for the totals dialog. Between these helpers the tests
 * pick a company and invited friends, feed a location, check the stored live record and the
 * per-live gift totals, close the screen before a cover upload ends, and send an unverified user
 * to authentication. Each child screen is built by hand from the intent its parent started, and
 * its result is handed back with receiveResult.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.config.Config;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.event.CropEvent;
import com.privavio.app.model.list.WatchFriend;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.activitys.CompanySearch;
import com.privavio.app.view.dialog.LiveResultDialog;
import com.privavio.app.view.dialog.LiveRoomWin;
import com.privavio.app.view.fragment.UserFragmentTest;
import com.privavio.app.view.fragment.fragment.LiveTabTest;


import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Hosting a live: PublishLive's cover, title, company and invited friends, the host's room with its heartbeat, and the totals at its end. */
public class LiveHostTest extends AppTestCase {

    @Test
    public void aHostPublishesALiveAndEndsIt() throws Exception {
        Main main = signedInMain();
        // without the camera and microphone the live button only asks for them
        LiveTabTest.liveTab(main).getView().findViewById(R.id.top_left_img).performClick();
        // Without Config.PERMISSIONS granted, the permission request is the only started activity
        // and nothing follows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        PublishLive publish = publish(main);

        publish.findViewById(R.id.re_company).performClick();
        Intent toSearch = nextIntent(publish, CompanySearch.class);
        CompanySearch search = Robolectric.buildActivity(CompanySearch.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.search_input_view)).setText("宜居");
        search.findViewById(R.id.search_btn).performClick();
        ListView companies = ((PullToRefreshListView) search.findViewById(R.id.user_search_pull_refresh_list)).getRefreshableView();
        idleUntil(() -> companies.getAdapter().getCount() == 2);
        // Picks the second company found; its row view is taken straight from the adapter because
        // the list was never laid out.
        companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 1);
        // The search screen's result is delivered to PublishLive as its activity result, which
        // sets the company label.
        shadowOf(publish).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("宜居家具", ((TextView) publish.findViewById(R.id.company_tv)).getText().toString());

        // a private live for the invited friends (10001 and 10002 follow each other)
        publish.findViewById(R.id.private_mode).performClick();
        Intent toFriends = nextIntent(publish, FriendsPicker.class);
        FriendsPicker picker = Robolectric.buildActivity(FriendsPicker.class, toFriends).setup().get();
        ListView friends = ((PullToRefreshListView) picker.findViewById(R.id.friends_pull_refresh_list)).getRefreshableView();
        idleUntil(() -> ((WatchFriend) friends.getAdapter().getItem(2)).getUid() != null); // the friend, not the placeholder
        // Position 2 is friend 10002, whom the stored live later lists as its first friend.
        friends.performItemClick(friends.getAdapter().getView(2, null, friends), 2, 2);
        picker.findViewById(R.id.finish_btn).performClick();
        shadowOf(publish).receiveResult(toFriends, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // a fix outside the map's data: the geocoding API names the nearest place
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(1.29);
        fix.setLongitude(103.85);
        publish.onLocationChanged(fix);
        // The address arrives asynchronously and is kept in CurLiveInfo, from where it is sent
        // with the live.
        idleUntil(() -> "新加坡".equals(CurLiveInfo.getAddress()));
        // Once started, the back end's live for 10001 holds the title, company 301, type "1" for
        // the private mode clicked above, friend 10002 and the geocoded address.
        RoomVideoRoom room = start(publish);
        JsonObject live = backEnd.find("lives", "uid", "10001");
        assertEquals("今晚上新", live.get("title").getAsString());
        assertEquals("301", live.getAsJsonObject("refer_info").get("refer_id").getAsString());
        assertEquals("1", live.get("type").getAsString());
        assertEquals("10002", live.getAsJsonArray("friends").get(0).getAsString());
        assertEquals("新加坡", live.getAsJsonObject("lbs").get("address").getAsString());

        Dialog result = end(room);
        // Ending removes the live and writes a totals record; the result dialog's watch count must
        // match that record's vatch field.
        assertNull(backEnd.find("lives", "uid", "10001"));
        JsonObject total = backEnd.collection("totals").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(total.get("vatch").getAsString(), ((TextView) result.findViewById(R.id.watch_count_view)).getText().toString());

        // the recorded live is the host's newest replay
        UserFragmentTest.mineTab(main).getView().findViewById(R.id.profile_live_history_link).performClick();
        UserLiveHistory history = next(main, UserLiveHistory.class);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.live_history_pull_refresh_list)).getRefreshableView();
        // Three replays besides the header rows; the one just recorded is the third, at header
        // count + 2.
        idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
        assertEquals("今晚上新", ((TextView) row.findViewById(R.id.title_view)).getText().toString());
        String date = ((TextView) row.findViewById(R.id.time_view)).getText().toString(); // started within the hour
        // The time text is either the default distance text or ends with the minutes-ago suffix,
        // since the live ended moments before.
        assertTrue(date, date.equals(history.getString(R.string.date_distance_default)) || date.endsWith(history.getString(R.string.date_distance_minute_ago)));
        list.performItemClick(row, list.getHeaderViewsCount() + 2, 0);
        UIHistoryVideoPlayer player = next(history, UIHistoryVideoPlayer.class);
        // The replay Uri starts with the live's id followed by an underscore.
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.player_view)).getVideoURIString()
                .startsWith("http://video.liveserver.example/" + live.get("liveid").getAsString() + "_"));
    }

    @Test
    public void aHostsNextLiveHasANewNumberAndCountsOnlyItsOwnGifts() throws Exception {
        Main main = signedInMain();
        PublishLive publish = publish(main);
        publish.findViewById(R.id.private_mode).performClick();
        // Only the picker's start is consumed and no result comes back, so the live is private
        // with no friend picked.
        nextIntent(publish, FriendsPicker.class); // a private live, no friend picked
        RoomVideoRoom room = start(publish);
        String first = backEnd.find("lives", "uid", "10001").get("liveid").getAsString();
        // 阿杰 sends a 掌声 (2) from his phone
        HttpURLConnection gift = (HttpURLConnection) new URL(backEnd.url() + "/?svc=gift&cmd=send").openConnection();
        // The gift is sent as user 10002 with its token, to host 10001 and into the first live by
        // its id.
        gift.setRequestProperty("Cookie", "token=tok-10002");
        gift.setDoOutput(true);
        gift.getOutputStream().write(("{\"gid\":\"2\",\"tid\":\"10001\",\"liveid\":\"" + first + "\"}").getBytes());
        assertEquals(200, gift.getResponseCode());
        Dialog result = end(room);
        // The first live's result shows the 2 tickets of that gift.
        assertEquals("2", ((TextView) result.findViewById(R.id.tickets_count_view)).getText().toString());
        result.findViewById(R.id.live_result_close_btn).performClick();

        room = start(publish(main));
        // The second live gets a new id and, without private_mode clicked, is public; it shows 0
        // tickets because the gift was tied to the first live's id.
        assertNotEquals(first, backEnd.find("lives", "uid", "10001").get("liveid").getAsString());
        assertFalse(CurLiveInfo.isPrivate); // the next live is public
        result = end(room);
        assertEquals("0", ((TextView) result.findViewById(R.id.tickets_count_view)).getText().toString());
    }

    @Test
    public void aCoverUploadThatEndsAfterTheScreenClosesIsDropped() throws Exception {
        // AsyncTasks run on a paused executor, so the cover upload started by the CropEvent stays
        // pending until runAll.
        PausedExecutorService uploads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(uploads);
        Main main = signedInMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS);
        LiveTabTest.liveTab(main).getView().findViewById(R.id.top_left_img).performClick();
        ActivityController<PublishLive> publish = Robolectric.buildActivity(PublishLive.class, nextIntent(main, PublishLive.class)).setup();
        File cover = File.createTempFile("cover", ".jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        EventBus.getDefault().post(new CropEvent(0x11, cover.getPath()));
        ShadowLooper.idleMainLooper();
        // The screen is paused, stopped and destroyed before the upload finishes; the test passes
        // as long as the late answer throws nothing.
        publish.pause().stop().destroy();
        uploads.runAll(); // the upload ends after the screen closed
        ShadowLooper.idleMainLooper(); // and its answer reaches the closed screen
    }

    @Test
    public void anUnverifiedUserIsSentToAuthentication() {
        // The test expects this account to lack verification, so the live button leads to
        // UserAuthentication instead of PublishLive.
        LoginByPhone login = signIn("13900139000", "abc123");
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Main main = next(login, Main.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS);
        LiveTabTest.liveTab(main).getView().findViewById(R.id.top_left_img).performClick();
        // the camera and microphone granted, the authentication screen
        idleUntil(() -> {
            // Started activities are taken one by one until the authentication screen appears,
            // skipping any others.
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && UserAuthentication.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** PublishLive opened from the live tab, the camera and microphone granted, with a cover and a title. */
    private static PublishLive publish(Main main) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS);
        LiveTabTest.liveTab(main).getView().findViewById(R.id.top_left_img).performClick();
        PublishLive publish = next(main, PublishLive.class);
        File cover = File.createTempFile("cover", ".jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        // The cover arrives as a crop result through EventBus, the same way it does after
        // cropping.
        EventBus.getDefault().post(new CropEvent(0x11, cover.getPath()));
        ((EditText) publish.findViewById(R.id.live_title)).setText("今晚上新");
        return publish;
    }

    /** Starts the live, and answers the host's room once it shows and the back end has the live. */
    private static RoomVideoRoom start(PublishLive publish) {
        idleUntil(() -> {
            // The click is repeated on every poll until an activity has started, so an early click
            // that starts nothing is simply tried again.
            publish.findViewById(R.id.go_create_av_room).performClick();
            return shadowOf(publish).peekNextStartedActivity() != null;
        });
        RoomVideoRoom room = next(publish, RoomVideoRoom.class);
        // Waits for both the room's LiveRoomWin and the back end's record, so callers can read the
        // live at once.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LiveRoomWin && backEnd.find("lives", "uid", "10001") != null);
        return room;
    }

    /** Ends the live from its room, and answers the totals shown at its end. */
    private static Dialog end(RoomVideoRoom room) {
        // Back in the room asks for confirmation, and dialog_ok confirms the end.
        room.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The result dialog counts as ready only once its duration text is filled, not as soon as
        // it shows.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LiveResultDialog
                && !"".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.duration_view)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }
}
