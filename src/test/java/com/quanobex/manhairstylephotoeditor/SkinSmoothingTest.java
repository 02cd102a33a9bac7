/*
 * Robolectric tests of the skin smoothing screen, which is opened through open() with an
 * "imagePath" extra. slide() drives a bar by setting its progress, firing the listener's
 * onStopTrackingTouch as a finished drag would, and polling TestSupport.await until the ImageView
 * holds a different Bitmap object, because processing finishes off the main thread. shown() reads
 * that bitmap back, so results can be compared pixel by pixel with the decoded source. Static save
 * state is reset before each test so that an earlier test's extension or dialog does not leak in.
 */
package com.quanobex.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quanobex.manhairstylephotoeditor.activities.SkinSmoothningActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Random;


@RunWith(RobolectricTestRunner.class)
public class SkinSmoothingTest {

    @Before
    public void reset() {
        TestSupport.resetSaves();
    }

    @Test
    public void barsChangeTheImageShowOriginalAndDoneReturnsTheSavedResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // At 200 x 160 with a face, the skin rectangle spans x 50 to 150 and y 40 to 120. (50, 80)
        // is therefore on its left edge, and (5, 5) is plain background.
        String photo = TestSupport.photo(new File(app.getCacheDir(), "face.png"), 200, 160, true);
        Bitmap source = BitmapFactory.decodeFile(photo);
        SkinSmoothningActivity activity = open(photo);
        ImageView image = activity.findViewById(R.id.imageView);

        Bitmap smoothed = slide(activity, R.id.smoothingBar, 10, image);
        // The face's left edge (x = 50) is blurred; the flat background stays as it was.
        assertTrue(smoothed.getPixel(50, 80) != source.getPixel(50, 80));
        // Exact equality is required: a flat area must come through the blur unchanged.
        assertEquals(source.getPixel(5, 5), smoothed.getPixel(5, 5));

        // Brightness applies on top of the smoothed image rather than the source, which the
        // assertion after the channel check confirms.
        Bitmap brightened = slide(activity, R.id.brightnessBar, 50, image);
        int before = smoothed.getPixel(5, 5);
        int after = brightened.getPixel(5, 5);
        // All three channels must rise at the background pixel, so a shift in only one channel
        // fails.
        assertTrue(Color.red(after) > Color.red(before) && Color.green(after) > Color.green(before)
                && Color.blue(after) > Color.blue(before));
        assertTrue("brightening keeps the smoothing", brightened.getPixel(50, 80) != source.getPixel(50, 80));

        View showOriginal = activity.findViewById(R.id.btnShowOriginal);
        // Touch-down must show the source exactly, and touch-up must restore the edited image.
        // sameAs compares content, not identity.
        showOriginal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shown(image).sameAs(source));
        showOriginal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(shown(image).sameAs(brightened));

        // A file where the images folder should be: nothing is saved, and the screen stays.
        File images = app.getDir("Images", Context.MODE_PRIVATE);
        // Replacing the app_Images directory with a plain file makes the save fail, because
        // nothing can be written inside a file.
        assertTrue(images.delete() && images.createNewFile());
        activity.findViewById(R.id.done).performClick();
        // The toast appears only after background work, so the test polls for it instead of
        // asserting at once.
        TestSupport.await(() -> "Image not saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Deleting the file lets the second Done create the folder and save normally.
        assertTrue(images.delete());

        activity.findViewById(R.id.done).performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String saved = shadowOf(activity).getResultIntent().getStringExtra("myResult");
        // The saved file must hold both edits, the smoothing and the brightening, not only the
        // last one.
        assertTrue(BitmapFactory.decodeFile(saved).sameAs(brightened));
    }

    /** On a noisy photo, bar 0 leaves it as it is and 20, 50 and 100 each smooth more than the step before. */
    @Test
    public void eachHigherSmoothingStepSmoothsMore() throws Exception {
        // 60 x 60 gives 3600 pixels, each set to an opaque random colour. The fixed seed 7 makes
        // the image, and so every roughness value, the same on each run.
        Bitmap noise = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int i = 0; i < 3600; i++) {
            noise.setPixel(i % 60, i / 60, 0xff000000 | random.nextInt(0x1000000));
        }
        SkinSmoothningActivity activity = open(TestSupport.save(noise,
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "noise.png")));
        ImageView image = activity.findViewById(R.id.imageView);
        SeekBar bar = activity.findViewById(R.id.smoothingBar);
        Bitmap old = shown(image);
        // Firing stop with the bar still at 0 must still produce a new bitmap object, and that
        // bitmap must match the source exactly.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TestSupport.await(() -> shown(image) != old);
        assertTrue(shown(image).sameAs(noise));

        long roughness = roughness(noise);
        for (int progress : new int[] {20, 50, 100}) {
            long smoother = roughness(slide(activity, R.id.smoothingBar, progress, image));
            // Each step is compared with the previous step's roughness, not with the original's,
            // so the checks chain from 20 to 50 to 100.
            assertTrue(progress + ": " + smoother + " < " + roughness, smoother < roughness);
            roughness = smoother;
        }
    }

    /** Sum of squared differences between each pixel's red and its right-hand neighbour's. */
    private static long roughness(Bitmap bitmap) {
        // Only horizontal neighbours and the red channel are measured: for a 60 x 60 image, that
        // is 60 rows of 59 differences. Each square is at most 255 * 255 = 65025, and the running
        // total is kept in a long.
        long sum = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 1; x < bitmap.getWidth(); x++) {
                int d = Color.red(bitmap.getPixel(x, y)) - Color.red(bitmap.getPixel(x - 1, y));
                sum += d * d;
            }
        }
        return sum;
    }

    @Test
    public void anUnreadableSourceIsReportedAndDoneThenClosesWithoutAResult() {
        // The file is never written, so decoding it fails inside the activity.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        SkinSmoothningActivity activity = open(missing.getPath());
        SeekBar bar = activity.findViewById(R.id.smoothingBar);
        bar.setProgress(10);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TestSupport.await(() -> "Unable to Process!".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.done).performClick();
        // Checked without awaiting: with nothing processed, Done finishes at once.
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED with no result intent leaves the caller with no path to load.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    private static SkinSmoothningActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinSmoothningActivity.class)
                .putExtra("imagePath", path);
        // setup() drives create, start and resume, so the image load has already begun when the
        // activity is returned.
        return Robolectric.buildActivity(SkinSmoothningActivity.class, intent).setup().get();
    }

    /** Moves a bar as a finished drag would, and waits for the screen to show a new image. */
    private static Bitmap slide(SkinSmoothningActivity activity, int barId, int progress, ImageView image) {
        Bitmap old = shown(image);
        SeekBar bar = activity.findViewById(barId);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Comparing references detects the moment a new bitmap is set; the sameAs check that
        // follows makes sure its content also changed.
        TestSupport.await(() -> shown(image) != old);
        assertFalse(shown(image).sameAs(old));
        return shown(image);
    }

    private static Bitmap shown(ImageView image) {
        // Returns null while nothing is set, so the reference comparison in await also works
        // before the first image loads.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
