/*
 * Robolectric tests of the house banner on the ratio crop screen. When the network is connected,
 * the banner must show the title, description and icon of the FrameInfo that
 * FrameProvider.randomFrame gives, and a tap on it must open that package's Play Store page. When
 * there is no active network, or the active one is disconnected, the banner must be gone and hold
 * no children. Each check builds a fresh CropActivity on a small generated photo and drains the
 * main looper first.
 */
package com.quanobex.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanobex.manhairstylephotoeditor.activities.CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import unnamed.FrameInfo;
import unnamed.FrameProvider;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Before
    public void noListedApps() {
        // Each test starts with an empty frames list.
        FrameProvider.frames.clear();
    }

    /** Opens the ratio crop (a screen with a banner) as the editor does, once the ad SDK has answered. */
    private static CropActivity crop() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("imagePath", TestSupport.photo(new File(dir, "banner.png"), 60, 40, false));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Drains queued main-thread work so the banner is filled before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    @Test
    public void houseBannerOpensStoreLink() throws Exception {
        CropActivity crop = crop();
        LinearLayout banner = crop.findViewById(R.id.adView);
        // Called after the activity is built, so the asserts below hold only if randomFrame gives
        // the same entry as it gave to the banner.
        FrameInfo app = FrameProvider.randomFrame();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(app.title, ((TextView) banner.findViewById(R.id.ad_app_title)).getText().toString());
        assertEquals(app.description, ((TextView) banner.findViewById(R.id.ad_app_desc)).getText().toString());
        ImageView icon = banner.findViewById(R.id.appIcon);
        // Compares the icon's source resource id, not its pixels.
        assertEquals(app.iconRes, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The click goes to the adView1 child, not to the outer adView layout.
        banner.findViewById(R.id.adView1).performClick();
        Intent store = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName), store.getData());
    }

    @Test
    public void bannerHiddenWithoutConnectedNetwork() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // null stands for no active network, and the second value for a Wi-Fi network that is
        // disconnected; AdHelper.shouldShowAds returns false for both.
        for (NetworkInfo info : new NetworkInfo[] {null, disconnected}) {
            shadowOf(connectivity).setActiveNetworkInfo(info);
            LinearLayout banner = crop().findViewById(R.id.adView);
            assertEquals(View.GONE, banner.getVisibility());
            // No children means the banner was never filled, not merely hidden.
            assertEquals(0, banner.getChildCount());
        }
    }
}
