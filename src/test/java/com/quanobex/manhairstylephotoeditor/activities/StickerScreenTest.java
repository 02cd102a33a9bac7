/*
 * Robolectric tests of StickerOperationActivity. open() writes a 400 x 600 photo, with or without
 * a skin-coloured rectangle, starts the activity with "imagePath" and "stickerType" extras, and
 * waits for the grid's adapter. pick() waits for a grid cell's image, taps it and waits for
 * lastAddedSticker to change. assertPlaced turns an expected box in photo pixels into container
 * coordinates, allowing for the band around the art and for the status bar. The tests read the
 * activity's fields, such as stickerContainer and currentSticker, directly. The static AppConfig
 * fields are reset before each test so that one test's state does not reach the next.
 */
package com.quanobex.manhairstylephotoeditor.activities;

import static com.quanobex.manhairstylephotoeditor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.quanobex.manhairstylephotoeditor.R;
import com.quanobex.manhairstylephotoeditor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppConfig;
import unnamed.BitmapScaler;
import unnamed.StickerView;

/** The hair and sticker screen: picking, face placement, the tool row, Done and leaving. */
@RunWith(RobolectricTestRunner.class)
public class StickerScreenTest {
    // Categories of symbol/, in listing order.
    private static final int ABS = 0, BEARD = 2, GOGGLES = 4, HATS = 5, MUSTACHE = 6, TIE = 8;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        AppConfig.itemCache = null;
        AppConfig.imageExtension = ".jpg";
    }

    @Test
    public void hairIsFittedOverTheFaceAndDoneReturnsTheComposedPng() throws Exception {
        StickerOperationActivity a = open(AppConfig.hairType, true);
        StickerView hair = pick(a, 0);
        // Hair comes from the hairstyles/long assets, and cell 0 maps to file 0.webp.
        assertEquals("hairstyles/long/0.webp", hair.getPath());
        // Full face width, top raised by a sixth of the face height (face box 100,150 200x300).
        assertPlaced(a, hair, 100, 100, 200);
        // The colour button is shown for hair.
        assertEquals(View.VISIBLE, a.colorButton.getVisibility());

        a.findViewById(R.id.stickdone).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        File saved = new File(shadowOf(a).getResultIntent().getStringExtra("myResult22"));
        assertEquals(a.getDir("Images", Context.MODE_PRIVATE), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        // The output takes the container's size, not the size of the 400 x 600 source.
        assertEquals(a.stickerContainer.getWidth(), picture.getWidth());
        assertEquals(a.stickerContainer.getHeight(), picture.getHeight());
        // The hair's opaque middle (0x5a3a1a) is drawn over the photo; the photo shows below it.
        View art = hair.clipartView;
        // The sample point is the art's centre across and 30% down, in container coordinates: the
        // sticker's offset plus the art view's offset inside it.
        int x = hair.getLeft() + art.getLeft() + art.getWidth() / 2;
        int y = hair.getTop() + art.getTop() + art.getHeight() * 3 / 10;
        assertColor(0xff5a3a1a, picture.getPixel(x, y), 12);
        // A pixel two from the left and three above the bottom lies outside the hair, so it must
        // still show the photo's background blue.
        assertColor(0xff3050a0, picture.getPixel(2, picture.getHeight() - 3), 4);
    }

    @Test
    public void eachStickerCategoryHasItsPlaceOnTheFace() throws Exception {
        // {category, left, top, width} of the sticker in photo pixels; -1 skips the check.
        int[][] rules = {
                {BEARD, 133, 318, 133}, {MUSTACHE, 166, 337, 66}, {GOGGLES, 133, 225, 133},
                {HATS, 100, 100, 200}};
        for (int[] rule : rules) {
            // A fresh activity for each category keeps every sticker the first one placed on its
            // screen.
            StickerOperationActivity a = open(AppConfig.symbolType, true);
            String folder = a.symbolNames[rule[0]];
            tapCategory(a, rule[0]);
            // The grid must list exactly the files in that category's asset folder.
            assertEquals(a.getAssets().list("symbol/" + folder).length, a.stickerListView.getAdapter().getItemCount());
            StickerView sticker = pick(a, 0);
            assertEquals("symbol/" + folder + "/0.webp", sticker.getPath());
            assertPlaced(a, sticker, rule[1], rule[2], rule[3]);
            boolean colourable = rule[0] == BEARD || rule[0] == MUSTACHE;
            // Only beard and mustache show the colour button; every other category in the table
            // hides it with GONE.
            assertEquals(folder, colourable ? View.VISIBLE : View.GONE, a.colorButton.getVisibility());
        }
    }

    @Test
    public void theTieHangsBelowAFaceLowInANewPhotoOfTheSameSizeAndTheHeaderDoneSaves() throws Exception {
        // Faces found on an earlier photo of the same size are not reused once the editor opens this one.
        pick(open(AppConfig.hairType, true), 0);
        // Face box 200,320 150x210: the tie's top is a sixth of the face height below it.
        Bitmap photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3050a0);
        Paint skin = new Paint();
        skin.setColor(0xffe0a080);
        new Canvas(photo).drawRect(200, 320, 350, 530, skin);
        String low = TestSupport.save(photo, new File(app.getCacheDir(), "low.png"));
        // Building MainActivity with the new photo is the step that must drop the state left by
        // the earlier 400 x 600 photo before the sticker screen opens.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("picture", low)).setup();
        StickerOperationActivity a = open(AppConfig.symbolType, low);
        tapCategory(a, TIE);
        // The face's bottom is 320 + 210 = 530, and adding 210 / 6 = 35 gives the expected top of
        // 565.
        assertPlaced(a, pick(a, 0), 225, 565, 100);

        // R.id.done is the header's Done, a different control from the stickdone clicked in the
        // first test.
        a.findViewById(R.id.done).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra("myResult22"));
        assertEquals(a.stickerContainer.getHeight(), saved.getHeight());
    }

    @Test
    public void bodyStickersAndFacelessPhotosGetAPlainSticker() throws Exception {
        StickerOperationActivity a = open(AppConfig.symbolType, true);
        StickerView abs = pick(a, 0);
        assertEquals("symbol/abs/0.webp", abs.getPath());
        // Placing a body sticker such as abs leaves itemCache null.
        assertNull(AppConfig.itemCache);
        // A plain sticker sits at the container's left edge at a fixed 120 dp, instead of being
        // fitted to a face.
        assertEquals(0, abs.layoutParams.leftMargin);
        assertEquals(AppConfig.dpToPx(120), abs.layoutParams.width);

        StickerOperationActivity faceless = open(AppConfig.symbolType, false);
        tapCategory(faceless, BEARD);
        StickerView beard = pick(faceless, 0);
        // Without the skin rectangle, the face check fails: the nf toast appears and the beard
        // falls back to the plain placement at the top.
        assertEquals(app.getString(R.string.nf), ShadowToast.getTextOfLatestToast());
        assertEquals(0, beard.layoutParams.topMargin);
        assertEquals(AppConfig.dpToPx(120), beard.layoutParams.width);
        assertNull(AppConfig.itemCache);
    }

    @Test
    public void flipOpacityAndColourChangeTheCurrentSticker() throws Exception {
        StickerOperationActivity a = open(AppConfig.symbolType, true);
        tapCategory(a, BEARD);
        StickerView beard = pick(a, 0);
        Bitmap before = shown(beard);
        a.findViewById(R.id.flipHorizontal).performClick();
        Bitmap flipped = shown(beard);
        a.findViewById(R.id.flipVertical).performClick();
        Bitmap both = shown(beard);
        // Sampling every seventh pixel keeps the check quick. A horizontal flip maps x to width -
        // 1 - x, and both flips together map (x, y) to (width - 1 - x, height - 1 - y).
        for (int y = 0; y < before.getHeight(); y += 7) {
            for (int x = 0; x < before.getWidth(); x += 7) {
                int mx = before.getWidth() - 1 - x, my = before.getHeight() - 1 - y;
                assertEquals(before.getPixel(mx, y), flipped.getPixel(x, y));
                assertEquals(before.getPixel(mx, my), both.getPixel(x, y));
            }
        }

        a.findViewById(R.id.stickOpacity).performClick();
        SeekBar bar = (SeekBar) ((ViewGroup) a.opacityLayout.getChildAt(0)).getChildAt(1);
        // The bar starts at 255, full opacity.
        assertEquals(255, bar.getProgress());
        bar.setProgress(51);
        // 51 / 255 = 0.2, so the bar's 0 to 255 range maps straight onto opacity.
        assertEquals(0.2f, beard.getOpacity(), 0.001f);

        a.findViewById(R.id.stickColor).performClick();
        assertEquals(View.VISIBLE, a.colorRecyclerView.getVisibility());
        RecyclerView colours = a.colorRecyclerView;
        // The colour list lays out later, so the test waits until position 5 has a holder.
        await(() -> colours.findViewHolderForAdapterPosition(5) != null);
        colours.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.color_tv).performClick();
        // #74A3FF multiplies each channel of the (flipped) source, plus 1 on blue.
        int source = beard.sourceBitmap.getPixel(60, 50), tinted = shown(beard).getPixel(60, 50);
        assertEquals(0xff, Color.alpha(source));
        // The arithmetic is integer: a source red of 200 would give 200 * 0x74 / 255 = 90. The
        // tolerance of 2 allows for rounding.
        assertColor(Color.rgb(Color.red(source) * 0x74 / 255, Color.green(source) * 0xA3 / 255,
                Color.blue(source) + 1), tinted, 2);
    }

    @Test
    public void stripSwapsArtAddCopiesAndDeleteSelectsTheTopMostSticker() throws Exception {
        StickerOperationActivity a = open(AppConfig.symbolType, true);
        tapCategory(a, BEARD);
        StickerView first = pick(a, 0);
        RecyclerView strip = a.stickerRecyclerView;
        await(() -> strip.findViewHolderForAdapterPosition(1) != null);
        // A strip tap with a sticker current swaps that sticker's art in place instead of adding
        // another sticker.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hair_styleImage).performClick();
        assertEquals("symbol/beard/1.webp", first.getPath());
        assertTrue(shown(first).sameAs(MainActivity.loadAssetBitmap(a, "symbol/beard/1.webp")));

        // Add places another sticker with the current art and makes it the current one.
        a.findViewById(R.id.stickAdd).performClick();
        StickerView second = a.lastAddedSticker;
        assertEquals("symbol/beard/1.webp", second.getPath());
        assertSame(a.stickerContainer, second.getParent());
        assertSame(second, a.currentSticker);

        View photo = a.findViewById(R.id.mainimgeviw);
        // The photo's box in the window is recorded now, to compare with its box after the last
        // sticker is gone.
        Rect place = box(photo);
        second.findViewById(R.id.del).performClick();
        assertNull(second.getParent());
        // Deleting the current sticker selects the topmost remaining one and shows its delete
        // button.
        assertSame(first, a.currentSticker);
        assertEquals(View.VISIBLE, first.findViewById(R.id.del).getVisibility());
        first.findViewById(R.id.del).performClick();
        assertNull(a.currentSticker);

        // With none left, a finger on the tool row and strip still reaches them, and the photo stays put.
        assertTrue(a.operationLayout.isShown() && strip.isShown());
        idle();
        assertEquals(place, box(photo));
        // touch() goes through the window rather than performClick, so it also fails if some
        // overlay or hidden layout takes the finger.
        for (int tool : new int[] {R.id.stickOpacity, R.id.stickColor}) {
            // Reset so that the toast read below can only come from this tap.
            ShadowToast.reset();
            touch(a, a.findViewById(tool));
            assertEquals("Please Add Sticker.", ShadowToast.getTextOfLatestToast());
        }
        await(() -> strip.findViewHolderForAdapterPosition(0) != null);
        // With no sticker left, a strip tap adds a new sticker instead of swapping art.
        touch(a, strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hair_styleImage));
        StickerView third = a.lastAddedSticker;
        assertSame(a.stickerContainer, third.getParent());
        touch(a, a.findViewById(R.id.stickOpacity));
        assertTrue(a.opacityLayout.isShown());
        touch(a, a.findViewById(R.id.stickColor));
        // Opening colour hides the opacity panel, so the two panels are never shown together.
        assertTrue(a.colorRecyclerView.isShown() && !a.opacityLayout.isShown());
        third.findViewById(R.id.del).performClick();
        // Add with no current sticker still creates one, a new object rather than the deleted
        // third.
        touch(a, a.findViewById(R.id.stickAdd));
        StickerView fourth = a.lastAddedSticker;
        assertSame(a.stickerContainer, fourth.getParent());
        assertTrue(fourth != third);
        touch(a, a.findViewById(R.id.stickOpacity));
        assertTrue(a.opacityLayout.isShown());
        ((SeekBar) ((ViewGroup) a.opacityLayout.getChildAt(0)).getChildAt(1)).setProgress(51);
        // The opacity bar now acts on the newly added sticker.
        assertEquals(0.2f, fourth.getOpacity(), 0.001f);
    }

    @Test
    public void exitAndBackAskOnlyOnceAStickerIsPlaced() throws Exception {
        StickerOperationActivity empty = open(AppConfig.symbolType, true);
        // With nothing placed, Exit finishes at once and shows no dialog.
        empty.findViewById(R.id.exit).performClick();
        assertTrue(empty.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        StickerOperationActivity a = open(AppConfig.symbolType, true);
        pick(a, 0);
        a.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Negative keeps the screen open; idling runs the click's handler before the check.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.exit).performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.discard_msg), shadowOf(ask).getMessage());
        // Positive confirms the discard, and the activity then finishes.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    private StickerOperationActivity open(int type, boolean face) throws Exception {
        return open(type, TestSupport.photo(new File(app.getCacheDir(), "photo.png"), 400, 600, face));
    }

    private StickerOperationActivity open(int type, String photo) {
        Intent intent = new Intent(app, StickerOperationActivity.class)
                .putExtra("imagePath", photo).putExtra("stickerType", type);
        StickerOperationActivity a = Robolectric.buildActivity(StickerOperationActivity.class, intent).setup().get();
        // setup() returns before the grid's adapter is set, so the test waits for it.
        await(() -> a.stickerListView.getAdapter() != null);
        return a;
    }

    private static void tapCategory(StickerOperationActivity a, int position) {
        RecyclerView strip = a.categoryRecyclerView;
        // Scrolling first makes sure a holder exists for a category that may lie off-screen, since
        // off-screen positions have none.
        strip.scrollToPosition(position);
        await(() -> strip.findViewHolderForAdapterPosition(position) != null);
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainLyt).performClick();
    }

    /** Taps a grid cell once its image has loaded and returns the sticker it places. */
    private static StickerView pick(StickerOperationActivity a, int cell) {
        RecyclerView grid = a.stickerListView;
        // The thumbnail loads off the main thread, so the cell is tapped only once its ImageView
        // has a drawable.
        await(() -> grid.findViewHolderForAdapterPosition(cell) != null && ((ImageView)
                grid.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.sticker_img)).getDrawable() != null);
        // Kept to detect when the tap's placement sets a new sticker.
        StickerView before = a.lastAddedSticker;
        grid.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.parentLyt).performClick();
        await(() -> a.lastAddedSticker != before);
        // Idling runs layout so the returned sticker's margins and size are settled.
        idle();
        return a.lastAddedSticker;
    }

    /** Checks the sticker's art box (its bounds less the 40dp band) against photo pixels scaled to the container. */
    private static void assertPlaced(StickerOperationActivity a, StickerView s, int left, int top, int width) {
        // Photo pixels scale to the container separately in x and y.
        float sx = a.stickerContainer.getWidth() / 400f, sy = a.stickerContainer.getHeight() / 600f;
        int band = AppConfig.dpToPx(40);
        // The 1.5 px tolerance absorbs rounding in both the scaling and the dp conversion.
        assertEquals(left * sx, s.layoutParams.leftMargin + band, 1.5f);
        assertEquals(width * sx, s.layoutParams.width - 2 * band, 1.5f);
        if (top >= 0) {
            // Adding the band and the status bar height to the top margin gives the position to
            // compare with the scaled photo top.
            assertEquals(top * sy, s.layoutParams.topMargin + band + BitmapScaler.getStatusBarHeight(a), 1.5f);
        }
    }

    private static Bitmap shown(StickerView s) {
        return ((BitmapDrawable) s.clipartView.getDrawable()).getBitmap();
    }

    private static void assertColor(int expected, int actual, int tolerance) {
        // Only the largest per-channel difference counts, and alpha is ignored.
        int diff = Math.max(Math.abs(Color.red(expected) - Color.red(actual)), Math.max(
                Math.abs(Color.green(expected) - Color.green(actual)), Math.abs(Color.blue(expected) - Color.blue(actual))));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), diff <= tolerance);
    }

    /** Taps as a finger does: down and up sent to the window at the view's on-screen centre. */
    private static void touch(Activity a, View v) {
        // Idling first gives the view a laid-out position in the window.
        idle();
        Rect r = box(v);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0);
            // Dispatching to the decor view routes the touch through the whole hierarchy to
            // whatever view is on top at that point.
            a.getWindow().getDecorView().dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    private static Rect box(View v) {
        int[] at = new int[2];
        // Window coordinates match the ones the decor view's touch dispatch uses.
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
