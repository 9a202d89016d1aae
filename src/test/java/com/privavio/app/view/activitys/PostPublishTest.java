/*
 * Exercises the post publishing screen reached from the business tab. A test fills the title and
 * text, chooses a type tag and picks two photos through the gallery picker, which reads a fake
 * media provider; it then sends and follows the new post into the back end, the business list and
 * the detail screen. posts() takes the back end's post count before and after, so a test can check
 * that a send added exactly one post, or none when the screen rejects the input. publishScreen
 * waits for the three type tags to load before a test touches them.
 */
package com.privavio.app.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.view.Main;
import com.privavio.app.view.activitys.photo.CustomeGalleryActivity;
import com.privavio.app.view.fragment.fragment.BusinessFragment;
import com.privavio.app.view.fragment.fragment.BusinessTabTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post from the business tab: type, text, photos from the picker, upload and send; the screen's checks. */
public class PostPublishTest extends AppTestCase {

    /**
     * The size of the back end's posts collection, used as a before-and-after baseline.
     */
    private static int posts() {
        return ((JsonArray) backEnd.collection("posts")).size();
    }

    /** The media store holds two photos, as files on disk. */
    private static void photosInMediaStore() throws IOException {
        // Each row carries only a file path, in the media DATA column.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (int i = 0; i < 2; i++) {
            File photo = File.createTempFile("photo", ".png");
            // A real 40x30 PNG is written so that the path holds a decodable image.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
            rows.addRow(new Object[]{photo.getPath()});
        }
        // Registers a provider under the media authority whose query returns the same two rows for
        // any uri and arguments; its other operations do nothing.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    private static PublishTextActivity publishScreen(Main main) {
        BusinessFragment tab = BusinessTabTest.businessTab(main);
        tab.getView().findViewById(R.id.home_edit_btn).performClick();
        PublishTextActivity publish = next(main, PublishTextActivity.class);
        ViewGroup tags = publish.findViewById(R.id.flowlayout_hot_tag);
        // The tags arrive after the screen opens, and the tests pick them by position, so all
        // three must be present.
        idleUntil(() -> tags.getChildCount() == 3);
        return publish;
    }

    @Test
    public void aPostWithATypeAndTwoPickedPhotosIsUploadedSentAndListed() throws IOException {
        photosInMediaStore();
        // Storage permission is granted up front, so the photo picker can be opened without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Main main = signedInMain();
        PublishTextActivity publish = publishScreen(main);
        ((EditText) publish.findViewById(R.id.title_edit)).setText("转让展柜一批");
        ((EditText) publish.findViewById(R.id.publish_text_edit)).setText("九成新展柜六个，同城自提。");
        ViewGroup tags = publish.findViewById(R.id.flowlayout_hot_tag);
        // Selects the second tag; the back end then records the post with gid 21.
        tags.getChildAt(1).performClick();
        assertTrue(tags.getChildAt(1).isSelected());

        publish.findViewById(R.id.loan_photo_img).performClick();
        // The picker is built from the very intent the screen started, so that its result can be
        // handed back against the same request.
        Intent pick = nextIntent(publish, CustomeGalleryActivity.class);
        CustomeGalleryActivity picker = Robolectric.buildActivity(CustomeGalleryActivity.class, pick).setup().get();
        GridView photos = picker.findViewById(R.id.gallery_grid);
        idleUntil(() -> photos.getAdapter().getCount() == 2);
        // Positions 0 and 1 select both photos.
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        picker.findViewById(R.id.gallery_done).performClick();
        // Delivers the picker's result code to the publish screen as the result of the pick
        // request, with no data intent.
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        GridView picked = publish.findViewById(R.id.gv_img);
        assertEquals(2, picked.getAdapter().getCount());
        // the picked photos show before sending
        ShadowLooper.idleMainLooper();
        assertTrue(picked.getChildCount() == 2 && picked.getChildAt(0).findViewById(R.id.imgView).getHeight() > 0);

        int before = posts();
        publish.findViewById(R.id.submit_publish_text).performClick();
        // The screen finishes itself once the send is done.
        idleUntil(publish::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonArray all = (JsonArray) backEnd.collection("posts");
        assertEquals(before + 1, all.size());
        JsonObject post = all.get(before).getAsJsonObject();
        assertEquals("21", post.get("gid").getAsString());
        assertEquals("10001", post.get("uid").getAsString());
        assertEquals(2, post.getAsJsonArray("images").size());
        // Each photo is uploaded on its own, which gives two upload records.
        assertEquals(2, ((JsonArray) backEnd.collection("uploads")).size());

        // listed under its type
        ListView list = BusinessTabTest.page(BusinessTabTest.businessTab(main), 2, 1);
        NewsEntity listed = (NewsEntity) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals(post.get("pid").getAsString(), listed.getPid());
        // its photos are where the upload put them
        for (String image : listed.getImages())
            assertEquals(200, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());

        // its detail names its type and shows its text and both photos
        BusinessDetailActivity.startActivity(main, listed.getPid(), "21");
        BusinessDetailActivity detail = next(main, BusinessDetailActivity.class);
        idleUntil(() -> ((TextView) detail.findViewById(R.id.news_title)).getText().length() > 0);
        assertEquals("供求信息", ((TextView) detail.findViewById(R.id.news_type_tv)).getText().toString());
        ViewGroup content = detail.findViewById(R.id.news_content_tv);
        // The content view holds the text followed by one image view per photo, and both images
        // must hold a bitmap drawable, meaning the photos actually loaded.
        idleUntil(() -> content.getChildCount() == 3 && ((ImageView) content.getChildAt(1)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) content.getChildAt(2)).getDrawable() instanceof BitmapDrawable);
        assertEquals("九成新展柜六个，同城自提。", ((TextView) content.getChildAt(0)).getText().toString().trim());
    }

    @Test
    public void theScreenStopsAShortTitleAnEmptyTextAndAMissingType() {
        PublishTextActivity publish = publishScreen(signedInMain());
        int before = posts();
        EditText title = publish.findViewById(R.id.title_edit);
        // Each case gives a title, a text and the expected toast. The cases are arranged so that
        // the earlier checks pass each time: the first title is too short, the second case has no
        // text, and the third is valid apart from having no tag.
        String[][] cases = {{"展柜", "九成新", "标题字数长度为5到20"}, {"转让展柜一批", "", "请输入内容"},
                {"转让展柜一批", "九成新", "请选择分类"}};
        for (String[] c : cases) {
            title.setText(c[0]);
            ((EditText) publish.findViewById(R.id.publish_text_edit)).setText(c[1]);
            publish.findViewById(R.id.submit_publish_text).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected sends reaches the back end.
        assertEquals(before, posts());
    }
}
