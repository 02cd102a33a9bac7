/*
 * Robolectric tests of MainActivity's filter strip on a 40 x 40 photo. Tapping each of the 18
 * entries must show the effect its label names, and each new tap raises a stored counter that
 * wraps after AppConfig.filterAdCount. Done must push the filtered image onto the undo stack and
 * hide the strip. Close and exit must bring back the last kept image without adding an undo entry.
 * The helpers tap entries through the RecyclerView, read the bitmap shown on mainImage, and judge
 * it either per channel with a formula or at four sample pixels.
 */
package com.quanobex.manhairstylephotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanobex.manhairstylephotoeditor.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.IntBinaryOperator;

import unnamed.AppConfig;

/** The editor's filter strip: previews, Done, close and exit. */
@RunWith(RobolectricTestRunner.class)
public class EditorFilterTest {

    private MainActivity editor;
    private Bitmap photo;

    @Before
    public void openEditor() throws Exception {
        // AppConfig fields are static and outlive an activity, so they are reset here to give each
        // test entry 0 selected, a wrap at 9 and jpg saves.
        AppConfig.selectedFilter = 0;
        AppConfig.filterAdCount = 9;
        AppConfig.imageExtension = ".jpg";
        // 40 x 40: blue, with a skin-toned square from 10 to 29
        File file = new File(RuntimeEnvironment.getApplication().getDir("Images", 0), "photo.png");
        String path = TestSupport.photo(file, 40, 40, true);
        photo = BitmapFactory.decodeFile(path);
        editor = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("picture", path)).setup().get();
    }

    @Test
    public void eachEntryPreviewsItsFilterAndTapsAreCounted() {
        editor.findViewById(R.id.rel_btn_filter).performClick();
        int[] counts = new int[18];
        for (int i = 1; i <= 18; i++) {
            int position = i % 18; // Original, selected at first, comes last
            String name = tap(position);
            // The label is the assert message, so a failure names the entry.
            assertTrue(name, shows(name, photo, shown()));
            // The tenth tap brings the count back to 0.
            counts[i - 1] = adCount();
        }
        // the count restarts after reaching AppConfig.filterAdCount (9)
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8}, counts);
        // tapping the selected entry again does nothing
        Bitmap before = shown();
        // Position 0 was the last entry tapped in the loop, so it is the selected one. The looper
        // is drained because no new bitmap is expected to wait for.
        holder(0).findViewById(R.id.recycleImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, shown());
        // 8 is the count after the eighteenth tap; an unchanged value means this tap was not
        // counted.
        assertEquals(8, adCount());
    }

    @Test
    public void doneKeepsTheFilterWhileCloseAndExitRestoreThePhoto() {
        editor.findViewById(R.id.rel_btn_filter).performClick();
        tap(17); // Invert
        Bitmap inverted = shown();
        editor.findViewById(R.id.filterDone).performClick();
        // Two entries after one Done, and still two after the close and exit below, so neither of
        // those adds one.
        assertEquals(2, editor.undoStack.size());
        // Waits for the latest dialog to close before reading the top of the stack as a file.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BitmapFactory.decodeFile(editor.undoStack.peek()).sameAs(inverted));
        assertEquals(View.GONE, editor.findViewById(R.id.bottmomlayout).getVisibility());

        editor.findViewById(R.id.rel_btn_filter).performClick();
        tap(3); // Gray
        editor.findViewById(R.id.filterClose).performClick();
        // Close brings back the inverted image kept by Done, not the photo as opened.
        TestSupport.await(() -> shown().sameAs(inverted));

        editor.findViewById(R.id.rel_btn_filter).performClick();
        tap(3);
        editor.findViewById(R.id.exit).performClick();
        assertTrue(shown().sameAs(inverted));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bl).getVisibility());
        // No confirmation dialog means exit only cancelled the preview.
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // exit only cancelled the preview
        assertEquals(2, editor.undoStack.size());
    }

    /** Taps the entry at position and waits for its preview; returns the entry's label. */
    private String tap(int position) {
        View item = holder(position);
        String label = ((TextView) item.findViewById(R.id.txt_effect)).getText().toString();
        Bitmap before = shown();
        item.findViewById(R.id.recycleImage).performClick();
        // The check compares identity, so each preview must arrive as a new Bitmap object.
        TestSupport.await(() -> shown() != before);
        return label;
    }

    private View holder(int position) {
        RecyclerView strip = editor.findViewById(R.id.filter_recycleview);
        // findViewHolderForAdapterPosition returns null for a position with no bound view, so the
        // strip is scrolled and laid out first.
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private Bitmap shown() {
        return ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap();
    }

    private static int adCount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myprefs.sticker", 0).getInt("adFilterCnt", 0);
    }

    /** Whether out is in filtered as the entry's name says; sampled at the blue (2, 20), the skin (20, 20) and the square's left and right edges. */
    private static boolean shows(String name, Bitmap in, Bitmap out) {
        int blue = out.getPixel(2, 20), skin = out.getPixel(20, 20), left = out.getPixel(10, 20), right = out.getPixel(29, 20);
        switch (name) {
            case "Original":
                return out.sameAs(in);
            case "Lookup": // the app's table is the identity
                return maps(in, out, (ch, v) -> v);
            case "Invert":
                return maps(in, out, (ch, v) -> 255 - v);
            case "Gamma":
                // Gamma 2: a channel of 128 is expected to become 64.
                return maps(in, out, (ch, v) -> Math.round(v * v / 255f));
            case "Exposure":
                // Exposure 0.5 gives a factor of the square root of 2: 100 becomes 141, and
                // anything above 180 caps at 255.
                return maps(in, out, (ch, v) -> Math.min(255, Math.round(v * (float) Math.sqrt(2))));
            case "Haze":
                // Matches HazeFilter's distance of 0.2: 0.2 x 255 = 51 and 1 - 0.2 = 0.8, so 151
                // becomes 125.
                return maps(in, out, (ch, v) -> Math.max(0, Math.round((v - 51) / 0.8f)));
            case "Red":
            case "Green":
            case "Blue":
                int boosted = "RGB".indexOf(name.charAt(0));
                // Only the named channel is scaled by 1.2, so 200 becomes 240 while 220 caps at
                // 255.
                return maps(in, out, (ch, v) -> ch == boosted ? Math.min(255, Math.round(v * 1.2f)) : v);
            case "Gray":
                // The skin must become exactly this grey, and the blue must have equal channels.
                return skin == 0xffababab && Color.red(blue) == Color.green(blue) && Color.green(blue) == Color.blue(blue);
            case "Sepia":
                return warm(blue) && warm(skin) && Color.red(blue) < 2 * Color.blue(blue) - 10;
            case "Mono": // dark pixels tinted 0.6 : 0.45 : 0.3
                // Below half luminance the overlay gives 2 x lum x colour, so red = 0.6 / 0.3 = 2
                // times blue.
                return warm(blue) && warm(skin) && Math.abs(Color.red(blue) - 2 * Color.blue(blue)) <= 2;
            case "Hue": // 20 degrees on: max and min kept
                return skin == 0xffe0c080 && blue != in.getPixel(2, 20);
            case "Vignette": // the centre kept, the corner fully faded to (0.3, 0, 0)
                // 0.3 x 255 = 76.5, which rounds to 77 = 0x4d.
                return skin == in.getPixel(20, 20) && out.getPixel(0, 0) == 0xff4d0000;
            case "Blur":
                // The square's two edge columns sit symmetrically against the blue, so a blur must
                // make them equal, with a red value strictly inside the bounds.
                return left == right && Color.red(left) > 48 && Color.red(left) < 224;
            case "Sharpen":
                return left == right && left == 0xffffff40;
            case "Emboss": // lit from the top left
                // The kernel's columns sum to -3, 1 and 3, so the left edge, with blue on its
                // negative side, saturates high, while the right edge, with blue on its positive
                // side, drops to 0.
                return Color.red(left) == 255 && Color.red(right) == 0;
            case "Sketch":
                // Flat areas have no gradient and so come out white; the edge comes out dark.
                return skin == Color.WHITE && blue == Color.WHITE && Color.red(left) < 128;
            default:
                // An unknown label fails the check.
                return false;
        }
    }

    /** Whether every channel v of every pixel of in became f(channel, v) in out, give or take 1. */
    private static boolean maps(Bitmap in, Bitmap out, IntBinaryOperator f) {
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int p = in.getPixel(x, y), q = out.getPixel(x, y);
                int[] a = {Color.red(p), Color.green(p), Color.blue(p)}, b = {Color.red(q), Color.green(q), Color.blue(q)};
                for (int ch = 0; ch < 3; ch++) {
                    // A tolerance of 1 absorbs rounding differences between the formula and the
                    // filter.
                    if (Math.abs(f.applyAsInt(ch, a[ch]) - b[ch]) > 1) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static boolean warm(int c) {
        // A warm pixel has red above green above blue.
        return Color.red(c) > Color.green(c) && Color.green(c) > Color.blue(c);
    }
}
