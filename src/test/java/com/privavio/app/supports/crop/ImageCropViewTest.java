/*
 * Writes a 200x100 PNG whose left half is red and right half is blue, loads it into an
 * ImageCropView with a 1:1 frame, and reads the crops by pixel colour. According to the test's own
 * note, the picture fills the 300-wide square frame, so it is scaled by 3 and centred. The frame
 * then covers picture columns 50 to 150: red on its left side, blue on its right. A drag to the
 * right then has to leave only red under the frame, which shows that the picture still covers the
 * frame after the move.
 */
package com.privavio.app.supports.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.privavio.app.supports.crop.imagecropzoom.view.ImageCropView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The crop PictureEdit saves as the new avatar: the square under the frame, taken from the picture
 * file, with the picture kept over the whole frame while it is dragged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropViewTest {

    /**
     * Gives each test a new folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cropsTheSquareUnderTheFrame() throws Exception {
        // 200x100: left half red, right half blue
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Drawing on this Canvas writes straight into the picture bitmap.
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);
        // PNG is lossless, so the pure red and blue come back from the file unchanged.
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCropView view = new ImageCropView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 400));
        // Lets the view lay out at 300x400 before the frame ratio and the image are set.
        shadowOf(Looper.getMainLooper()).idle();
        view.setAspectRatio(1, 1);
        view.setImageFileUri(file.getAbsolutePath(), 0);

        // 图片铺满300x300的框并居中：框下是原图中间的100x100
        Bitmap cropped = view.getCroppedImage(0);
        // 100 picture pixels under a 300-pixel frame at scale 3 give a crop of 100x100; column 10
        // is picture x 60 (red) and column 90 is picture x 140 (blue).
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(10, 50));
        assertEquals(Color.BLUE, cropped.getPixel(90, 50));
        // Passing 50 instead of 0 gives a crop 50 wide, not the 100 seen above.
        assertEquals(50, view.getCroppedImage(50).getWidth());

        // 向右拖得再远，图片左边缘也只到框的左边缘：框下是原图左边的100x100
        long t = SystemClock.uptimeMillis();
        // The finger moves 140 px to the right in total (150 to 250, then to 290), about 47
        // picture pixels at scale 3, which moves the frame toward the picture's left edge.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 290, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 290, 200, 0));
        cropped = view.getCroppedImage(0);
        assertEquals(100, cropped.getWidth());
        // Both sampled columns now fall in the red half, under 100 picture pixels.
        assertEquals(Color.RED, cropped.getPixel(10, 50));
        assertEquals(Color.RED, cropped.getPixel(90, 50));
    }
}
