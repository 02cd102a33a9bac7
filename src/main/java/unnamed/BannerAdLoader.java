/*
 * Fills a LinearLayout with a 50-dp-high com.facebook.ads banner when AdHelper.shouldShowAds
 * allows it, and otherwise hides the container. If the ad fails to load, the listener inflates a
 * house banner filled from FrameProvider.randomFrame; tapping it opens that app's store page.
 * Exceptions thrown while setting up are printed and swallowed, so the caller never sees them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.quanobex.manhairstylephotoeditor.R;

public final class BannerAdLoader {
  Context context;
  public AdView adView;

  public BannerAdLoader(final Context context) {
    this.context = context;
  }

  /**
   * Old children are removed before the new AdView is added, so repeated calls do not stack
   * banners. The adView field is replaced on each call.
   */
  public final void loadBanner(final LinearLayout container) {
    try {
      if (AdHelper.shouldShowAds(context)) {
        container.removeAllViews();
        try {
          adView = new AdView(context, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
          container.removeAllViews();
          container.addView(adView);
          adView.setAdListener(new AdListener() {
            // This runs after the AdView is already in the container, so the house banner is added
            // next to it and does not replace it.
            @Override
            public final void onError(Ad ad, AdError adError) {
              // fall back to a house banner for one of the listed apps
              LayoutInflater inflater = LayoutInflater.from(context);
              View banner = inflater.inflate(R.layout.custom_banner_ads, (ViewGroup) inflater.inflate(R.layout.custom_banner_ads, null), false);
              container.addView(banner);
              container.setVisibility(View.VISIBLE);

              ImageView iv = banner.findViewById(R.id.appIcon);
              TextView appName = banner.findViewById(R.id.ad_app_title);
              TextView appDesc = banner.findViewById(R.id.ad_app_desc);

              FrameInfo info = FrameProvider.randomFrame();
              iv.setImageResource(info.iconRes);
              appName.setText(info.title);
              appDesc.setText(info.description);
              // The store page address is built from the frame's packageName. When the frame list
              // is empty, FrameProvider supplies a fixed default entry instead.
              String storeUrl = "https://play.google.com/store/apps/details?id=" +
                      info.packageName;
              banner.findViewById(R.id.adView1).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                  context.startActivity(
                          new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                }
              });
              Log.v("FB_ADS", "FB: " + adError.getErrorMessage());
            }

            // The container is made visible only on load or on error. Until then it keeps whatever
            // visibility it had.
            @Override
            public final void onAdLoaded(Ad ad) {
              container.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAdClicked(Ad ad) {
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
            }
          });
          adView.loadAd();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        // When ads are off, the container is hidden, but its existing children are not removed.
        container.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
