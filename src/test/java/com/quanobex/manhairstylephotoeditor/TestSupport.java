package com.quanobex.manhairstylephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import unnamed.AppConfig;
import unnamed.LoadingDialog;

/** Shared by the tests: photo files to open, and waiting for the app's background work. */
public final class TestSupport {

    /** Writes a PNG of the given size: a skin-toned rectangle (a "face") on a blue background. */
    public static String photo(File file, int width, int height, boolean face) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xff3050a0);
        if (face) {
            Paint paint = new Paint();
            paint.setColor(0xffe0a080);
            canvas.drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, paint);
        }
        return save(bitmap, file);
    }

    /** Writes the bitmap to the file as a PNG and returns the file's path. */
    public static String save(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Resets the save extension and drops the shared loading dialog left by an earlier test. */
    public static void resetSaves() {
        AppConfig.imageExtension = ".jpg";
        try {
            LoadingDialog.dismiss();
        } catch (RuntimeException ignored) {
            // a dialog left by an earlier test's activity; the field is cleared anyway
        }
    }

    /** Idles the main looper until the condition holds (AsyncTasks and Glide run on their own threads). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
