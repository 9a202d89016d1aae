/*
 * Checks full-size picture views. png() writes a 40x30 PNG into the cache and returns its file
 * Uri, and shows() compares a Drawee view's controller with a new Fresco request for a Uri. The
 * first test goes from UserAuthentication's card photo through the gallery option to
 * PicturePreview, answers its GET_CONTENT pick, and checks that the preview shows the photo and
 * returns it as its result. The second stores an avatar Uri on user 10002, opens UserHome for that
 * user, and checks that the avatar dialog is screen wide and square.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.view.dialog.AvatarPreview;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A picture opens full size: the picked photo in PicturePreview, a user's avatar in AvatarPreview. */
public class PictureTest extends AppTestCase {

    /** A small PNG written in the app's cache, as a picture on the phone. */
    static Uri png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real encoded bitmap, not arbitrary bytes, so the image pipeline can read it; PNG
            // is lossless and ignores the quality of 100.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The picture view was given that picture. */
    static boolean shows(View view, Uri picture) {
        // Compares the image request only, not the pixels.
        return ((DraweeView<?>) view).getController().isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(picture).build());
    }

    @Test
    public void aPickedPhotoShowsInPicturePreviewAndGoesBack() throws Exception {
        signedInMain();
        UserAuthentication auth = Robolectric.buildActivity(UserAuthentication.class).setup().get();
        auth.findViewById(R.id.card_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_gallery).performClick();
        // The gallery option starts PicturePreview for a result, and the preview is built from
        // that intent.
        Intent open = shadowOf(auth).getNextStartedActivityForResult().intent;
        PicturePreview preview = Robolectric.buildActivity(PicturePreview.class, open).setup().get();
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = png("photo.png");
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(shows(preview.findViewById(R.id.preview_view), photo));
        preview.findViewById(R.id.use_photo_btn).performClick();
        // Using the photo finishes the preview with RESULT_OK and the picked Uri as its data.
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(photo, shadowOf(preview).getResultIntent().getData());
    }

    @Test
    public void aTappedAvatarOpensScreenWide() throws Exception {
        Uri avatar = png("avatar.png");
        // Set before sign-in, so that UserHome's load of user 10002 already returns the file Uri
        // as the avatar.
        backEnd.find("users", "uid", "10002").addProperty("avatar", avatar.toString());
        signedInMain();
        UserHome home = Robolectric.buildActivity(UserHome.class,
                new Intent().putExtra(UserHome.EXTRA_PARAM_KEY_UID, "10002")).setup().get();
        // A filled nickname shows that the user has loaded, so the head view has its avatar.
        idleUntil(() -> ((TextView) home.findViewById(R.id.user_nick)).length() > 0);
        home.findViewById(R.id.user_head_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AvatarPreview && dialog.isShowing());
        int width = (int) KKYApp.screenWidth;
        assertEquals(width, dialog.getWindow().getAttributes().width);
        // The avatar view is as tall as the screen is wide, matching the dialog's width.
        assertEquals(width, dialog.findViewById(R.id.current_avatar_view).getLayoutParams().height);
        assertTrue(shows(dialog.findViewById(R.id.current_avatar_view), avatar));
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
