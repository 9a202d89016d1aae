/*
 * Robolectric tests for the 我的 tab's profile screens: picking an album photo and cropping it as
 * the avatar, and editing each profile field through its editor activity, menu, picker or popup.
 * They also check that an emptied nickname is refused. Results are checked on user 10001's
 * back-end record through field(), and by reopening the editor from a fresh Main. One test swaps
 * in a MediaScannerConnection shadow that answers at once, so code waiting on a scan can go on.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.view.fragment.UserFragment;
import com.privavio.app.view.fragment.UserFragmentTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Changing the avatar and editing the profile from the 我的 tab. */
public class UserProfileTest extends AppTestCase {

    /** The system's media scanner, which reports each scanned file back (Robolectric's only records it). */
    @Implements(MediaScannerConnection.class)
    public static class ScannerThatAnswers {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                MediaScannerConnection.OnScanCompletedListener listener) {
            // Only the first path is reported back, with a null Uri, and it is reported on the
            // caller's thread before scanFile returns.
            listener.onScanCompleted(paths[0], null);
        }
    }

    /**
     * Native graphics mode gives the bitmap real pixel data and real PNG encoding, and the
     * answering scanner replaces the recording one for this test only.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ScannerThatAnswers.class)
    public void croppedAvatarIsUploadedAndSaved() throws Exception {
        Main main = signedInMain();
        UserFragment mine = UserFragmentTest.mineTab(main);
        mine.getView().findViewById(R.id.user_head_view).performClick();
        // The head dialog's album choice opens the picture editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        PictureEdit edit = next(main, PictureEdit.class);

        // A 200 x 100 solid red PNG in the editor's cache dir is the picked photo.
        File photo = new File(edit.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowLooper.idleMainLooper();
        Intent pick; // after the permission requests, the gallery
        // Started activities are taken in order until the gallery's GET_CONTENT request, skipping
        // the permission requests queued before it.
        do pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        // The file's Uri comes back as the gallery's result, as if the user had picked it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        edit.findViewById(R.id.crop_btn).performClick();

        // After the crop the back end stores an avatar path containing /avatar/10001_.
        idleUntil(() -> backEnd.find("users", "uid", "10001").get("avatar").getAsString().contains("/avatar/10001_"));
        // The editor closes itself once the upload is saved.
        assertTrue(edit.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void profileChangesAreSavedAndShownAfterAReload() {
        Main main = signedInMain();
        UserInfoEdit edit = openEditor(main);
        // the text editors, each opened from its row and returning what the back end took
        int[][] rows = {{R.id.nick_link, R.id.nick_input}, {R.id.intro_link, R.id.intro_input},
                {R.id.job_link, R.id.job_input}, {R.id.address_link, R.id.location_input}};
        Class<?>[] editors = {UserInfoNickEdit.class, UserInfoIntroEdit.class, UserInfoJobEdit.class,
                UserInfoEditLocation.class};
        String[] values = {"小美美", "周末也播", "歌手", "浙江 宁波"};
        for (int i = 0; i < rows.length; i++) {
            edit.findViewById(rows[i][0]).performClick();
            // The row starts its editor for a result; the class name checks that the right editor
            // was asked for.
            Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
            assertEquals(editors[i].getName(), asked.getComponent().getClassName());
            // Built with the requesting intent, the editor sees the extras UserInfoEdit put in it.
            Activity editor = Robolectric.buildActivity((Class<Activity>) editors[i], asked).setup().get();
            ((EditText) editor.findViewById(rows[i][1])).setText(values[i]);
            editor.findViewById(R.id.top_bar_submit_btn).performClick();
            // Submitting sends the value to the back end, and the editor finishes once the back
            // end has answered.
            idleUntil(editor::isFinishing);
            // The editor's result is delivered back to UserInfoEdit, as the system would on
            // finish.
            shadowOf(edit).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        // the sex menu, the birthday picker, the love state popup and the province picker
        edit.findViewById(R.id.sex_link).performClick();
        // The male choice is stored as sex "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.male).performClick();
        idleUntil(() -> "1".equals(field("sex")));
        edit.findViewById(R.id.birth_link).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (1990, 0, 2) is stored as "1990-01-02".
        date.updateDate(1990, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "1990-01-02".equals(field("birthday")));
        edit.findViewById(R.id.love_link).performClick();
        GridView states = (GridView) latestPopup().getContentView().findViewById(R.id.selector_grid_view);
        // Grid position 2 is the third state, stored under the back end's merrage field as "3".
        states.performItemClick(states.getAdapter().getView(2, null, states), 2, 2);
        idleUntil(() -> "3".equals(field("merrage")));
        // The province popup is opened by calling showZonePop directly.
        edit.showZonePop();
        ((LinearLayout) ((LinearLayout) latestPopup().getContentView()).getChildAt(0)).getChildAt(2).performClick();
        String province = edit.getResources().getStringArray(R.array.province_item)[0];
        idleUntil(() -> province.equals(field("address")));

        // a reload from the back end shows them all
        UserInfoEdit again = openEditor(Robolectric.buildActivity(Main.class).setup().get());
        assertEquals("小美美", text(again, R.id.nick_view));
        assertEquals("周末也播", text(again, R.id.intro_view));
        assertEquals("歌手", text(again, R.id.job_view));
        assertEquals(province, text(again, R.id.address_view));
        assertEquals("1990-01-02", text(again, R.id.birth_view));
        // Love state 3 is shown as its string resource, not as the stored code.
        assertEquals(again.getString(R.string.edit_user_info_love_state_content_3), text(again, R.id.love_view));
    }

    @Test
    public void anEmptyNicknameIsNotSent() {
        // The editor starts with the current nickname passed as its extra.
        UserInfoNickEdit nick = Robolectric.buildActivity(UserInfoNickEdit.class,
                new Intent().putExtra(UserInfoNickEdit.EXTRA_PARAM_USER_NICK, "小美")).setup().get();
        nick.findViewById(R.id.clear_nick_input_btn).performClick();
        nick.findViewById(R.id.top_bar_submit_btn).performClick();
        // With an empty input, submit keeps the editor open and leaves the stored nickname
        // unchanged.
        assertFalse(nick.isFinishing());
        assertEquals("小美", field("nickname"));
    }

    private static UserInfoEdit openEditor(Main main) {
        UserFragment mine = UserFragmentTest.mineTab(main);
        mine.getView().findViewById(R.id.user_edit_btn).performClick();
        return next(main, UserInfoEdit.class);
    }

    private static PopupWindow latestPopup() {
        // The latest popup window that Robolectric recorded for the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String field(String name) {
        // Reads one field of user 10001's back-end record as a string.
        return backEnd.find("users", "uid", "10001").get(name).getAsString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
