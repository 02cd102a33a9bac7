/*
 * Robolectric tests of CropActivity on a generated 300 x 200 photo. Each ratio button must tint
 * itself with the accent colour and all the others with the primary colour, and must crop to its
 * ratio. Apply must finish with RESULT_OK and a myResult path to the saved crop in the app's
 * private Images folder. The second test swaps in an interstitial ad that reports itself loaded
 * but is invalidated or throws on show, and expects the crop to be returned anyway. Saves are
 * reset before each test.
 */
package com.quanobex.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import com.facebook.ads.InterstitialAd;
import com.quanobex.manhairstylephotoeditor.activities.CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
public class CropTest {

    // Button, then the crop's width:height (0:0 = the whole 300 x 200 image).
    private static final int[][] MODES = {
            {R.id.btn_free, 0, 0}, {R.id.btn_1_1, 1, 1}, {R.id.btn_3_4, 3, 4}, {R.id.btn_4_3, 4, 3},
            {R.id.btn_9_16, 9, 16}, {R.id.btn_16_9, 16, 9}, {R.id.btn_fit_img, 0, 0}, {R.id.btn_9_16, 9, 16}};

    @Before
    public void reset() {
        TestSupport.resetSaves();
    }

    @Test
    public void eachModeCropsToItsRatioAndApplyReturnsTheSavedCrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String photo = TestSupport.photo(new File(app.getCacheDir(), "in.png"), 300, 200, true);
        Intent intent = new Intent(app, CropActivity.class).putExtra("imagePath", photo);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Before any click, fit-image is the selected mode.
        assertTinted(activity, R.id.btn_fit_img);

        // btn_9_16 appears twice, so the second pass checks a switch back from fit-image to a
        // ratio.
        for (int[] mode : MODES) {
            activity.findViewById(mode[0]).performClick();
            assertTinted(activity, mode[0]);
            Bitmap crop = activity.cropImageView.getCroppedBitmap();
            // Free mode is tried first, with the frame untouched, and is expected to give the
            // whole image, just as fit-image does.
            if (mode[1] == 0) {
                assertEquals(300, crop.getWidth());
                assertEquals(200, crop.getHeight());
            } else {
                assertRatio(mode[1], mode[2], crop.getWidth(), crop.getHeight());
            }
        }

        // The last mode chosen is 9:16.
        activity.findViewById(R.id.crop_apply).performClick();
        // The result is read only once the activity is finishing.
        TestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("myResult"));
        // The crop must be saved in the app-private Images directory, not next to the input photo.
        assertEquals(app.getDir("Images", Context.MODE_PRIVATE), saved.getParentFile());
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertRatio(9, 16, out.getWidth(), out.getHeight());
    }

    @Test
    public void anAdThatCannotShowDoesNotHoldBackTheCrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String photo = TestSupport.photo(new File(app.getCacheDir(), "in.png"), 300, 200, true);
        // true exercises the isAdInvalidated path; false reaches show(), which throws.
        for (boolean invalidated : new boolean[] {true, false}) {
            Intent intent = new Intent(app, CropActivity.class).putExtra("imagePath", photo);
            CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
            // Loaded, then either no longer valid or failing to show.
            activity.interstitialAd = new InterstitialAd(activity, "test") {
                @Override public boolean isAdLoaded() { return true; }
                @Override public boolean isAdInvalidated() { return invalidated; }
                @Override public void show() { throw new IllegalStateException("cannot show"); }
            };
            activity.findViewById(R.id.crop_apply).performClick();
            TestSupport.await(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(new File(shadowOf(activity).getResultIntent().getStringExtra("myResult")).exists());
        }
    }

    private static void assertRatio(int rx, int ry, int w, int h) {
        // For example, 9:16 expects 0.5625, and a 112 x 200 crop gives 0.56, which passes within
        // the 0.01 tolerance.
        assertEquals(rx + ":" + ry + " from " + w + "x" + h, (double) rx / ry, (double) w / h, 0.01);
    }

    private static void assertTinted(CropActivity activity, int chosen) {
        for (int[] mode : MODES) {
            // Exactly one button gets the accent tint and every other button gets the primary
            // tint, compared as SRC_IN colour filters.
            int color = activity.getColor(mode[0] == chosen ? R.color.colorAccent : R.color.colorPrimary);
            ImageView button = activity.findViewById(mode[0]);
            assertEquals("tint of " + activity.getResources().getResourceEntryName(mode[0]),
                    new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN), button.getColorFilter());
        }
    }
}
