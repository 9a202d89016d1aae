/*
 * Exercises screens reached from the user tab: the grade page, live history with its replay
 * player, and identity authentication. Screens are opened through links in
 * UserFragmentTest.mineTab and followed with next. Results are read back from the views and from
 * the back end's users and applications collections.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.fragment.UserFragmentTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Grade, identity authentication and live history from the 我的 tab. */
public class UserGradeAuthenticationTest extends AppTestCase {

    @Test
    public void gradeAndLiveHistoryShowTheUsersRecords() {
        Main main = signedInMain();
        UserFragmentTest.mineTab(main).getView().findViewById(R.id.profile_level_link).performClick();
        UserGrade grade = next(main, UserGrade.class);
        ProgressBar progress = (ProgressBar) grade.findViewById(R.id.live_lv_progress_bar);
        // The bar fills to 3200 out of 5000 once the grade loads, and the level text then ends
        // with 12.
        idleUntil(() -> progress.getProgress() == 3200);
        assertEquals(5000, progress.getMax());
        assertTrue(((TextView) grade.findViewById(R.id.level_info)).getText().toString().endsWith("12"));

        UserFragmentTest.mineTab(main).getView().findViewById(R.id.profile_live_history_link).performClick();
        UserLiveHistory history = next(main, UserLiveHistory.class);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.live_history_pull_refresh_list)).getRefreshableView();
        // Header rows are subtracted so the check counts only the two history records. The adapter
        // is null until the list loads.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        // a replay plays with its host's name and picture
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        UIHistoryVideoPlayer player = next(history, UIHistoryVideoPlayer.class);
        assertEquals("http://video.liveserver.example/v/1.mp4", shadowOf((VideoView) player.findViewById(R.id.player_view)).getVideoURIString());
        assertEquals("小美", ((TextView) player.findViewById(R.id.video_name_view)).getText().toString());
        assertTrue(PictureTest.shows(player.findViewById(R.id.head_view), Uri.parse("http://img.liveserver.example/avatar/10001.jpg")));
    }

    @Test
    public void anAuthenticationWithCodeAndIdPhotoIsUnderReview() throws Exception {
        signedInMain();
        UserAuthentication auth = Robolectric.buildActivity(UserAuthentication.class).setup().get();
        ((EditText) auth.findViewById(R.id.real_name_view)).setText("王小美");
        ((EditText) auth.findViewById(R.id.card_number_view)).setText("330102199805200021");
        ((EditText) auth.findViewById(R.id.phone_number_view)).setText("13800138000");
        auth.findViewById(R.id.authentication_request_code_btn).performClick();
        ((EditText) auth.findViewById(R.id.code_input_view)).setText("1234");

        // the ID photo, picked through the photo menu and uploaded
        auth.findViewById(R.id.card_photo).performClick();
        // Choosing the gallery starts PicturePreview for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_gallery).performClick();
        Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(PicturePreview.class.getName(), pick.getComponent().getClassName());
        // The picked photo is a small file written to the app's cache directory and returned as a
        // file Uri.
        File photo = new File(auth.getCacheDir(), "idcard.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The test waits until the upload's loading box is no longer visible before it submits.
        idleUntil(() -> auth.findViewById(R.id.loading_box).getVisibility() != android.view.View.VISIBLE);

        auth.findViewById(R.id.submit_btn).performClick();
        // The user's approved field reads 1 after submission, and the stored application holds a
        // photo path that names the user's id.
        idleUntil(() -> "1".equals(backEnd.find("users", "uid", "10001").get("approved").getAsString()));
        assertTrue(backEnd.collection("applications").toString().contains("/idcard/10001_"));
        idleUntil(() -> auth.isFinishing()); // a sent application closes the screen
    }
}
