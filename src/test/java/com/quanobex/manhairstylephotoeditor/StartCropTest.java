/*
 * Robolectric tests of the crop start screen. It takes a photo path in "picture", clears older
 * files from the private app_Images directory on create, and on save writes a scaled crop there
 * and starts MainActivity with the new path. Each test builds the activity, clicks save, waits
 * with TestSupport.await until the activity finishes, then decodes the saved file and checks its
 * size against the screen-fit arithmetic worked out in the comments. The ldpi test changes the
 * density, which changes those numbers.
 */
package com.quanobex.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanobex.manhairstylephotoeditor.activities.MainActivity;
import com.quanobex.manhairstylephotoeditor.activities.StartCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import unnamed.BitmapScaler;

@RunWith(RobolectricTestRunner.class)
public class StartCropTest {

    @Before
    public void reset() {
        // AppConfig.imageExtension is static, so it is reset here to keep an earlier test from
        // changing the saved file's extension.
        TestSupport.resetSaves();
    }

    @Test
    public void rotateAndSaveOpenTheEditorWithTheScaledRotatedCrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File images = app.getDir("Images", Context.MODE_PRIVATE);
        File stale = new File(images, "snap_old.png");
        // createNewFile returns false if the file already exists, so this also confirms the file
        // was new.
        assertTrue(stale.createNewFile());
        // 200 x 120 fits the screen, so the view gets it at full size.
        String photo = TestSupport.photo(new File(app.getCacheDir(), "in.png"), 200, 120, true);
        Intent intent = new Intent(app, StartCropActivity.class).putExtra("picture", photo);
        StartCropActivity activity = Robolectric.buildActivity(StartCropActivity.class, intent).setup().get();
        assertFalse("earlier files in app_Images are cleared on create", stale.exists());

        // Rotating before save turns 200 x 120 into 120 x 200, which is the shape the size checks
        // below expect.
        activity.findViewById(R.id.rel_rotate).performClick();
        activity.findViewById(R.id.rel_save).performClick();
        TestSupport.await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("picture"));
        // The result lands in the same private directory that was cleared on create.
        assertEquals(images, saved.getParentFile());
        assertTrue(saved.getName().startsWith("snap_crop") && saved.getName().endsWith(".png"));
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        // Robolectric's screen is 320 x 470 px (mdpi, 24 px status bar), so BitmapScaler fits the
        // rotated 120 x 200 crop to 470 - 24 - 128 = 318 px high: percent 159 gives 190 x 318.
        assertEquals(190, out.getWidth());
        assertEquals(318, out.getHeight());
    }

    @Test
    public void aLargeWidePhotoIsShrunkToTheScreenAndSavedFittingItsWidth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String photo = TestSupport.photo(new File(app.getCacheDir(), "wide.jpeg"), 640, 384, false);
        Intent intent = new Intent(app, StartCropActivity.class).putExtra("picture", photo);
        StartCropActivity activity = Robolectric.buildActivity(StartCropActivity.class, intent).setup().get();
        activity.findViewById(R.id.rel_save).performClick();
        TestSupport.await(activity::isFinishing);

        String saved = shadowOf(activity).getNextStartedActivity().getStringExtra("picture");
        assertTrue("a non-png source saves with .jpg", saved.endsWith(".jpg"));
        // The view gets 320 x 192 (screen width); fitting 318 px high would make it 528 wide, over
        // the 300 px usable width, so the percent comes from the width: 300 * 100 / 320 = 93.
        Bitmap out = BitmapFactory.decodeFile(saved);
        // The same truncating arithmetic gives 320 * 93 / 100 = 297 and 192 * 93 / 100 = 178.
        assertEquals(297, out.getWidth());
        assertEquals(178, out.getHeight());
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void onALowDensityScreenTheStatusBarIsTakenInDp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String photo = TestSupport.photo(new File(app.getCacheDir(), "low.png"), 100, 200, false);
        Intent intent = new Intent(app, StartCropActivity.class).putExtra("picture", photo);
        StartCropActivity activity = Robolectric.buildActivity(StartCropActivity.class, intent).setup().get();
        activity.findViewById(R.id.rel_save).performClick();
        TestSupport.await(activity::isFinishing);

        Bitmap out = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("picture"));
        // 240 x 352 px at density 0.75: the 18 px status bar is 24 dp, so 352 - (24 + 128) * 0.75
        // = 238 px high.
        assertEquals(119, out.getWidth());
        assertEquals(238, out.getHeight());
    }
}
