/*
 * Robolectric tests of the app's start: the splash screen without a network, back on the splash
 * screen, and a gallery pick on the home screen that leads to the crop screen. offlineSplash
 * clears the active network so the splash takes its offline path. Gallery is registered as a
 * provider under the authority "t1.gallery" and answers each query with at most one row built from
 * the URI. pick() taps the pick button, checks that the request is ACTION_PICK for images, and
 * feeds a result back through the shadow activity.
 */
package com.quanobex.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.quanobex.manhairstylephotoeditor.activities.HomeActivity;
import com.quanobex.manhairstylephotoeditor.activities.SplashActivity;
import com.quanobex.manhairstylephotoeditor.activities.StartCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SplashHomeTest {

    private static SplashActivity offlineSplash() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void splashHandsOnToHomeAfterOneSecondOffline() {
        long start = System.nanoTime();
        SplashActivity splash = offlineSplash();
        TestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The 4 s bound still fails if the splash waits far longer than its one-second delay,
        // while leaving room for slow test machines.
        assertTrue("1 s delay without a network", System.nanoTime() - start < 4_000_000_000L);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Traps System.exit, which would end the test JVM (allowed by default on JDK 17). */
    private static final class ExitTrap extends SecurityManager {
        /**
         * Stays null until checkExit runs, which tells an exit call apart from no exit at all.
         */
        Integer status;

        /**
         * Both checkPermission overrides allow everything, so installing this manager blocks only
         * exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing keeps System.exit from ending the JVM and unwinds out of onBackPressed into
            // the test's catch.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void backOnSplashFinishesAndExits() {
        SplashActivity splash = offlineSplash();
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            splash.onBackPressed();
            // Reached only if onBackPressed returns normally, which means exit was never
            // attempted.
            fail("System.exit not called");
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so that later tests and the runner run without the trap.
            System.setSecurityManager(null);
        }
        // Exit status 0 is the normal-termination code.
        assertEquals(Integer.valueOf(0), trap.status);
        assertTrue(splash.isFinishing());
        // Lets the delay thread, which the real exit would end, finish inside this test.
        TestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
    }

    /** Gallery stand-in: the DATA column holds /photos/<last segment>; "none" has no row. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns follow whatever projection the caller asks for; each row holds one
            // value, so a single-column projection is assumed.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.getLastPathSegment().equals("none")) {
                cursor.addRow(new Object[] {"/photos/" + uri.getLastPathSegment()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static HomeActivity home() {
        // Registering before the activity starts lets its query on the returned URI reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "t1.gallery");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps "pick photo" and answers the gallery request as the gallery app would. */
    private static void pick(HomeActivity home, int resultCode, String uri) {
        home.findViewById(R.id.rel_pick).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // Clearing the queue removes the pick request, so later getNextStartedActivity calls see
        // only what the result starts.
        shadowOf(home).clearNextStartedActivities();
        // A null uri sends a null data intent, as a cancelled pick does.
        shadowOf(home).receiveResult(request.intent, resultCode,
                uri == null ? null : new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void pickedPhotoOpensCrop() {
        HomeActivity home = home();
        pick(home, Activity.RESULT_OK, "content://t1.gallery/images/face.png");
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(StartCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/photos/face.png", crop.getStringExtra("picture"));
    }

    @Test
    public void pickWithoutPathShowsNoImage() {
        HomeActivity home = home();
        pick(home, Activity.RESULT_CANCELED, null);
        // A cancelled pick is silent and shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        pick(home, Activity.RESULT_OK, "content://t1.gallery/images/none"); // no row
        pick(home, Activity.RESULT_OK, "content://t1.nobody/images/x.png"); // no provider: null cursor
        // The empty cursor and the null cursor each give one toast, two in all, and neither one
        // starts another screen.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
