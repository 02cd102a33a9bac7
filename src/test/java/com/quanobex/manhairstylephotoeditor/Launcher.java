/*
 * Starts the app the way the launcher would under Robolectric. It opens the activity behind the
 * package's launch intent, then follows each activity it starts until one starts nothing within
 * about seven seconds. It then draws the last screen's decor view into a bitmap and writes it as a
 * PNG under target.
 */
package com.quanobex.manhairstylephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would, under Robolectric: the launcher activity, then the screen the
 * splash hands on to. Run by `mvn -q test -Dtest=Launcher`; writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager gives the intent for the manifest's launcher activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(intent);
        // Follows each started activity until one starts nothing more within the splash's delay.
        for (Intent next = waitForNext(screen); next != null; next = waitForNext(screen)) {
            screen = open(next);
        }
        View root = screen.getWindow().getDecorView();
        // Sized from the decor view as laid out by setup().
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Relative to the working directory; FileOutputStream fails if target does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + screen.getClass().getSimpleName() + "; picture in target/screen.png");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent waitForNext(Activity screen) throws InterruptedException {
        // At most 70 rounds of 100 ms, about seven seconds of real time.
        for (int i = 0; i < 70; i++) {
            // Runs the main looper's pending work so a posted hand-off can start the next
            // activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
