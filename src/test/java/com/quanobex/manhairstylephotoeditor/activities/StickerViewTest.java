package com.quanobex.manhairstylephotoeditor.activities;

import static com.quanobex.manhairstylephotoeditor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanobex.manhairstylephotoeditor.R;
import com.quanobex.manhairstylephotoeditor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.AppConfig;
import unnamed.StickerView;

/** The handles of a placed sticker: drag, corner scale, rotate, edge stretch and freeze. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    @Before
    public void reset() {
        AppConfig.itemCache = null;
    }

    @Test
    public void dragMovesAndCornerHandleScalesAPickedSticker() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String photo = TestSupport.photo(new File(app.getCacheDir(), "photo.png"), 400, 600, true);
        Intent intent = new Intent(app, StickerOperationActivity.class)
                .putExtra("imagePath", photo).putExtra("stickerType", AppConfig.symbolType);
        StickerOperationActivity a = Robolectric.buildActivity(StickerOperationActivity.class, intent).setup().get();
        RecyclerView grid = a.stickerListView;
        await(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.sticker_img)).getDrawable() != null);
        grid.getChildAt(0).findViewById(R.id.parentLyt).performClick();
        StickerView s = a.lastAddedSticker; // abs: placed plainly at 0,0, 120x180
        idle();
        RelativeLayout.LayoutParams lp = s.layoutParams;

        // The grab point is kept: the margins move with the finger.
        drag(s, 60, 90, 90, 130);
        assertEquals(30, lp.leftMargin);
        assertEquals(40, lp.topMargin);
        // Too far right for a third to stay inside: x keeps its margin, y still follows.
        drag(s, 60, 90, 60 + 500, 80);
        assertEquals(30, lp.leftMargin);
        assertEquals(30, lp.topMargin);

        // Down by 20: both sides grow by 40 about the centre.
        drag(s.findViewById(R.id.sacle), 0, 0, 0, 20);
        assertEquals(160, lp.width);
        assertEquals(220, lp.height);
        assertEquals(10, lp.leftMargin);
        assertEquals(10, lp.topMargin);
        // Up by 10: a width of 140 is refused, the height still shrinks to 200.
        drag(s.findViewById(R.id.sacle), 0, 0, 0, -10);
        assertEquals(160, lp.width);
        assertEquals(10, lp.leftMargin);
        assertEquals(200, lp.height);
        assertEquals(20, lp.topMargin);
    }

    @Test
    public void rotateAndEdgeHandlesTurnAndStretch() {
        StickerView s = placed();
        RelativeLayout.LayoutParams lp = s.layoutParams;
        int[] parent = new int[2];
        ((View) s.getParent()).getLocationOnScreen(parent);
        int cx = parent[0] + 10 + 100, cy = parent[1] + 20 + 100;
        // Right of the centre, then below it: a quarter turn clockwise; then back up from the
        // right adds three more quarters and wraps to 0.
        drag(s.findViewById(R.id.rotate), cx + 50, cy, cx, cy + 50);
        assertEquals(90f, s.getRotation(), 0.01f);
        drag(s.findViewById(R.id.rotate), cx + 50, cy, cx, cy - 50);
        assertEquals(0f, s.getRotation(), 0.01f);

        drag(s.findViewById(R.id.h_scale), 0, 0, 30, 0);   // right edge: wider, left fixed
        assertEquals(230, lp.width);
        assertEquals(10, lp.leftMargin);
        drag(s.findViewById(R.id.h_scale2), 0, 0, -30, 0); // left edge: wider, right fixed
        assertEquals(260, lp.width);
        assertEquals(-20, lp.leftMargin);
        drag(s.findViewById(R.id.v_scale), 0, 0, 0, 25);   // bottom edge
        assertEquals(225, lp.height);
        assertEquals(20, lp.topMargin);
        drag(s.findViewById(R.id.v_scale2), 0, 0, 0, -25); // top edge
        assertEquals(250, lp.height);
        assertEquals(-5, lp.topMargin);
        drag(s.findViewById(R.id.v_scale2), 0, 0, 0, 100); // would leave 150: refused
        assertEquals(250, lp.height);
    }

    @Test
    public void onATurnedStickerTheHandlesMeasureTheDragAlongItsOwnAxes() {
        StickerView s = placed();
        RelativeLayout.LayoutParams lp = s.layoutParams;
        s.setRotation(45f);
        // Down and left by 30 is 42 px along the turned sticker's own downward axis.
        drag(s.findViewById(R.id.sacle), 0, 0, -30, 30);   // corner: both sides grow by 84
        assertEquals(284, lp.width);
        assertEquals(284, lp.height);
        assertEquals(-32, lp.leftMargin);
        assertEquals(-22, lp.topMargin);
        drag(s.findViewById(R.id.v_scale), 0, 0, -30, 30);  // bottom edge
        assertEquals(326, lp.height);
        assertEquals(-22, lp.topMargin);
        drag(s.findViewById(R.id.v_scale2), 0, 0, 30, -30); // top edge
        assertEquals(368, lp.height);
        assertEquals(-64, lp.topMargin);
    }

    @Test
    public void frozenStickerIgnoresEveryHandle() {
        StickerView s = placed();
        RelativeLayout.LayoutParams lp = s.layoutParams;
        s.setFreeze(true);
        drag(s, 150, 150, 190, 170);
        drag(s.findViewById(R.id.sacle), 0, 0, 0, 40);
        drag(s.findViewById(R.id.h_scale2), 0, 0, -40, 0);
        drag(s.findViewById(R.id.rotate), 300, 120, 110, 400);
        s.findViewById(R.id.del).performClick();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(200, s.getWidth());
        assertEquals(200, s.getHeight());
        assertEquals(0f, s.getRotation(), 0f);
        assertNotNull(s.getParent());
    }

    /** A 200x200 sticker at margins 10, 20 in a RelativeLayout filling an activity's window. */
    private static StickerView placed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        StickerView s = new StickerView(activity, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        s.layoutParams.width = 200;
        s.layoutParams.height = 200;
        s.layoutParams.leftMargin = 10;
        s.layoutParams.topMargin = 20;
        parent.addView(s, s.layoutParams);
        idle();
        return s;
    }

    /** Down at one point and a move to another on the view, then a layout pass. */
    private static void drag(View view, int x0, int y0, int x1, int y1) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
