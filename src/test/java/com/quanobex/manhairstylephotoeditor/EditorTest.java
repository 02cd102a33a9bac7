/*
 * Drives the editor screen (MainActivity) under Robolectric, starting each test from a 40 x 40
 * face photo passed as the "picture" extra. Each test clicks the editor's buttons and answers the
 * activities it starts through receiveResult. It then checks the shown bitmap, the paths on
 * undoStack, the undo and redo icons, toasts, dialogs and what was written to storage. The
 * AppConfig statics are set before every test because the editor reads and clears them.
 * PickProvider's static path stands in for the gallery when a photo is picked.
 */
package com.quanobex.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.InterstitialAd;
import com.quanobex.manhairstylephotoeditor.activities.Activity_PreviewActivity;
import com.quanobex.manhairstylephotoeditor.activities.CropActivity;
import com.quanobex.manhairstylephotoeditor.activities.MainActivity;
import com.quanobex.manhairstylephotoeditor.activities.SkinSmoothningActivity;
import com.quanobex.manhairstylephotoeditor.activities.StickerOperationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppConfig;

/** The editor's undo and redo, save, photo change, round trips to the other tools, and exit. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** Answers the gallery's MediaStore query with the path in picked; "none" gets no cursor. */
    public static class PickProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * delivering the pick result.
         */
        static String picked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A Uri ending in "none" drives the editor's no-image branch: no cursor, so nothing is
            // read.
            if ("none".equals(uri.getLastPathSegment())) {
                return null;
            }
            // One DATA column with one row, so the editor resolves any other content Uri under
            // this authority to the file path in picked.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picked});
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as started; the remaining overrides are
         * inert.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private MainActivity editor;
    /**
     * Path of the opening photo, which always stays at the bottom of undoStack.
     */
    private String first;

    @Before
    public void openEditor() throws Exception {
        // AppConfig fields are static and are changed by the editor, so they are reset here;
        // hairType 0 and symbolType 1 later come back as the stickerType extras of the hair and
        // sticker tools.
        AppConfig.selectedFilter = 0;
        AppConfig.hairType = 0;
        AppConfig.symbolType = 1;
        AppConfig.imageExtension = ".jpg";
        AppConfig.itemCache = null;
        // Width 40 and the face drawn in, so later states can be told apart from it by width
        // alone.
        first = photo("first", 40, true);
        editor = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("picture", first)).setup().get();
    }

    @Test
    public void undoAndRedoWalkTheSavedStatesAndTheirIconsFollow() throws Exception {
        icons(R.drawable.undo_u, R.drawable.redo_u);
        // Two tool results push states of widths 30 and 20, giving a stack of first (40), 30, 20.
        roundTrip(R.id.rel_btn_smoothning, "myResult", photo("second", 30, false));
        roundTrip(R.id.rel_crop, "myResult", photo("third", 20, false));
        icons(R.drawable.undo, R.drawable.redo_u);

        // One undo moves back to the width-30 state and makes redo available.
        click(R.id.unDo);
        assertEquals(30, shown().getWidth());
        icons(R.drawable.undo, R.drawable.redo);
        click(R.id.unDo);
        // Stack is down to the first photo after the second undo, so the third leaves width 40 and
        // first on top.
        click(R.id.unDo); // the first photo is never undone
        assertEquals(40, shown().getWidth());
        assertEquals(first, editor.undoStack.peek());
        icons(R.drawable.undo_u, R.drawable.redo);

        click(R.id.reDo);
        click(R.id.reDo);
        // Two redos restore 30 and 20; the third has no state left, so the stack stays at 3.
        click(R.id.reDo); // nothing left to redo
        assertEquals(20, shown().getWidth());
        assertEquals(3, editor.undoStack.size());
        icons(R.drawable.undo, R.drawable.redo_u);

        // A new edit after an undo leaves nothing to redo.
        click(R.id.unDo);
        // Made while width 30 is shown after an undo; pushing it drops the redo state, so the
        // following redo keeps width 25.
        roundTrip(R.id.rel_btn_smoothning, "myResult", photo("fourth", 25, false));
        icons(R.drawable.undo, R.drawable.redo_u);
        click(R.id.reDo);
        assertEquals(25, shown().getWidth());
    }

    @Test
    public void saveWritesAJpegAndOpensThePreview() throws Exception {
        // The editor saves into this folder under external storage; it must not exist before the
        // first real save.
        File folder = new File(Environment.getExternalStorageDirectory(), "Man Hair Style Photo Editor");
        click(R.id.rel_btn_filter);
        // bottmomlayout is the filter panel; with it open, save only hides it and writes nothing.
        click(R.id.rel_save); // with the filter panel open this only closes it
        assertEquals(View.GONE, editor.findViewById(R.id.bottmomlayout).getVisibility());
        assertFalse(folder.exists());

        // A file where the folder should be: nothing is written, and the editor stays.
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path stops the folder being made, which gives the "Image
        // not saved" path.
        assertTrue(folder.createNewFile());
        click(R.id.rel_save);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        // Removed so the next save can create the folder.
        assertTrue(folder.delete());

        // An ad that is loaded but no longer valid is not waited for.
        editor.interstitialAd = new InterstitialAd(editor, "test") {
            // Loaded and invalidated together, so save goes straight to the preview without
            // showing an ad.
            @Override public boolean isAdLoaded() { return true; }
            @Override public boolean isAdInvalidated() { return true; }
        };
        click(R.id.rel_save);
        // Exactly one file written; decoding through options exposes outMimeType to prove JPEG.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(40, jpeg.getWidth());
        // near allows 10 per channel because JPEG is lossy; the same colour is checked at the
        // centre of the picked photo.
        assertTrue(near(0xffe0a080, jpeg.getPixel(20, 20)));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(Activity_PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("position", -1));
        // Opening the preview also finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aPickedPhotoReplacesTheImageAndBecomesAnUndoState() throws Exception {
        Robolectric.setupContentProvider(PickProvider.class, "t3.pick");
        // 60 x 40, a 3 : 2 photo, so the fitted size shows whether the aspect was kept.
        PickProvider.picked = photo("picked", 60, true);
        // Non-null so the test can see a successful pick clear it.
        AppConfig.itemCache = new SparseArray<>();
        click(R.id.rel_btn_img_picker);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(1, pick.requestCode);

        // Last segment "7" is not "none", so the provider returns the picked path.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://t3.pick/7")));
        Bitmap shown = shown();
        // Width x 2 = height x 3 means 3 : 2; e.g. fitted to 90 x 60, 180 = 180.
        assertEquals(shown.getWidth() * 2, shown.getHeight() * 3); // fitted to the screen, 3 : 2 kept
        assertTrue(near(0xffe0a080, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        assertEquals(2, editor.undoStack.size());
        assertNull(AppConfig.itemCache);
        // Polls until the new top file decodes, as the saved state may not be written yet when the
        // result returns.
        TestSupport.await(() -> BitmapFactory.decodeFile(editor.undoStack.peek()) != null);
        // The undo state stores the fitted bitmap, not the 60-wide original.
        assertEquals(shown.getWidth(), BitmapFactory.decodeFile(editor.undoStack.peek()).getWidth());

        // Null cursor: the no_image toast shows, and the same bitmap object and a stack of 2 are
        // kept.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://t3.pick/none")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        assertSame(shown, shown());
        assertEquals(2, editor.undoStack.size());
    }

    @Test
    public void theToolsGetTheTopStateAndTheirResultsBecomeUndoStates() throws Exception {
        // Each row: button, tool activity, request code, result extra key, expected stickerType
        // (-1 where the extra is absent, as getIntExtra falls back to it).
        Object[][] tools = {
                {R.id.rel_crop, CropActivity.class, 1111, "myResult", -1},
                {R.id.rel_btn_smoothning, SkinSmoothningActivity.class, 1010, "myResult", -1},
                {R.id.rel_btn_hair, StickerOperationActivity.class, 2020, "myResult22", AppConfig.hairType},
                {R.id.rel_btn_sticker, StickerOperationActivity.class, 2222, "myResult22", AppConfig.symbolType}};
        for (int i = 0; i < tools.length; i++) {
            // The tool must receive the state on top of the stack before its click as imagePath.
            String top = editor.undoStack.peek();
            // Widths 10 to 13 let each tool's result be recognised on screen.
            String result = photo("tool" + i, 10 + i, false);
            ShadowActivity.IntentForResult started = roundTrip((int) tools[i][0], (String) tools[i][3], result);
            assertEquals(((Class<?>) tools[i][1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(tools[i][2], started.requestCode);
            assertEquals(top, started.intent.getStringExtra("imagePath"));
            assertEquals(tools[i][4], started.intent.getIntExtra("stickerType", -1));
            assertEquals(10 + i, shown().getWidth());
            assertEquals(result, editor.undoStack.peek());
        }
        Bitmap before = shown();
        click(R.id.rel_crop);
        // A cancelled crop with no data changes nothing: same bitmap, stack of 5 (first plus four
        // tool results).
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(before, shown());
        assertEquals(5, editor.undoStack.size());
    }

    @Test
    public void exitAsksBeforeDiscarding() {
        // Non-null so the discard can be seen to clear it.
        AppConfig.itemCache = new SparseArray<>();
        click(R.id.exit);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button dismisses the dialog and keeps the editor open.
        press(asked, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(asked.isShowing());
        assertFalse(editor.isFinishing());

        click(R.id.rel_btn_filter);
        // The back press while the filter panel is open only hides it, so no new dialog appears.
        editor.onBackPressed(); // closes the filter panel only
        assertEquals(View.GONE, editor.findViewById(R.id.bottmomlayout).getVisibility());
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());

        editor.onBackPressed();
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(discard.isShowing());
        // The positive button discards: the editor finishes and itemCache is set to null.
        press(discard, AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertNull(AppConfig.itemCache);
    }

    /** Opens a tool with its button and answers with RESULT_OK and path under key. */
    private ShadowActivity.IntentForResult roundTrip(int button, String key, String path) {
        // The returned request lets callers check the started class, request code and extras.
        click(button);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(key, path));
        return started;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs work posted to the main looper by the click, such as dismissal or finishing, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    private Bitmap shown() {
        // Assumes mainImage holds a BitmapDrawable, as the editor's own images do.
        return ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap();
    }

    private void icons(int undo, int redo) {
        // getCreatedFromResId tells which drawable resource each icon was set from.
        assertEquals(undo, shadowOf(((ImageView) editor.findViewById(R.id.imageUNDO)).getDrawable()).getCreatedFromResId());
        assertEquals(redo, shadowOf(((ImageView) editor.findViewById(R.id.imageREDO)).getDrawable()).getCreatedFromResId());
    }

    private static String photo(String name, int width, boolean face) throws Exception {
        // Height is always 40; files go to the app's cache directory as PNG.
        return TestSupport.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png"), width, 40, face);
    }

    private static boolean near(int expected, int actual) {
        // Alpha is ignored; e.g. 0xffe0a080 vs 0xffd8a588 differ by 8, 5 and 8, so true.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 10 && Math.abs(Color.green(expected) - Color.green(actual)) <= 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 10;
    }
}
