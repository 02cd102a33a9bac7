/*
 * Robolectric tests of the saved-image preview screen. They write PNGs into a folder named after
 * the app on Robolectric's external storage, start the preview activity with a "position" extra,
 * and inspect the RecyclerView it shows. Each file is written with a distinct width, and
 * shownWidth reads the displayed bitmap's width back, so the tests can tell which image sits at
 * which position.
 */
package com.quanobex.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanobex.manhairstylephotoeditor.activities.Activity_PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Resolved again on each call, so a test can check whether the folder exists both before and
     * after creating it.
     */
    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private static RecyclerView preview(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PreviewActivity.class)
                .putExtra("position", position);
        Activity_PreviewActivity preview = Robolectric.buildActivity(Activity_PreviewActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, such as the list's layout and its scroll to the
        // requested position, before the view is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return preview.findViewById(R.id.previewList);
    }

    private static int shownWidth(View item) {
        // Assumes each item view is itself an ImageView holding a BitmapDrawable; any other item
        // layout makes this throw ClassCastException.
        return ((BitmapDrawable) ((ImageView) item).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void showsSavedImagesNewestFirstFromPosition() throws Exception {
        // Widths tell the images apart: 10 is the oldest, 30 the newest.
        int[][] saved = {{10, 1000}, {30, 3000}, {20, 2000}};
        for (int[] image : saved) {
            File file = new File(folder(), "img" + image[0] + ".png");
            TestSupport.photo(file, image[0], 8, false);
            // Modification times of 1000 s, 3000 s and 2000 s give the order 30, 20, 10 when
            // sorted newest first, which differs from the order the files are written in.
            file.setLastModified(image[1] * 1000L);
        }
        RecyclerView list = preview(1);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        int[] newestFirst = {30, 20, 10};
        for (int i = 0; i < 3; i++) {
            // Binding holders by hand checks every position, including any that the small screen
            // does not lay out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(newestFirst[i], shownWidth(holder.itemView));
        }
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Opening at position 1 must scroll so that the middle image, width 20, is the first
        // visible item.
        assertEquals(1, layout.findFirstVisibleItemPosition());
        assertEquals(20, shownWidth(layout.findViewByPosition(1)));
    }

    @Test
    public void missingOrEmptyFolderShowsNothing() {
        // The first test's files must not carry over into this one, or this assertion fails.
        assertFalse(folder().exists());
        assertEquals(0, preview(0).getAdapter().getItemCount());
        folder().mkdirs();
        RecyclerView list = preview(0);
        assertEquals(0, list.getAdapter().getItemCount());
        // No children confirms that the list also lays out nothing, not just that the adapter
        // reports zero items.
        assertEquals(0, list.getChildCount());
    }
}
