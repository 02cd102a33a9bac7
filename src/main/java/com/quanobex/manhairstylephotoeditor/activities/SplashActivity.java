/*
 * A launch screen that starts loading a full-screen ad, waits on a background thread, then either
 * shows the ad or goes straight to HomeActivity. The wait is 1 second without a connected network
 * and 5 seconds with one. When the ad is shown, HomeActivity opens only after the user dismisses
 * it.
 */
package com.quanobex.manhairstylephotoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanobex.manhairstylephotoeditor.R;

import unnamed.BaseActivity;

public class SplashActivity extends BaseActivity {

    public InterstitialAd interstitialAd;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // RGBA_8888 gives the window 8 bits for each colour and alpha channel.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The interstitial is released with the screen, after the ad or the direct way home.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the splash and ends the whole process with System.exit(0), so no
        // timer-driven navigation follows.
        finish();
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // Loading proceeds in the background; whether it finished is checked only when the delay
        // ends, through isAdLoaded().
        interstitialAd = new InterstitialAd(SplashActivity.this, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();

        DelayThread delayThread = new DelayThread();
        delayThread.start();
    }


    class DelayThread extends Thread {
        public void run() {
            try {
                // A missing or unconnected network gets the 1 second wait; a connected one gets 5
                // seconds, which is all the time the ad has to load before the check.
                NetworkInfo info = ((ConnectivityManager) SplashActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    sleep(1000);
                } else {
                    sleep(5000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Posting from finally means navigation happens even if the sleep is interrupted.
                // It must run on the UI thread because it starts activities and shows the ad.
                runOnUiThread(new NavigateRunnable());
            }
        }

        class NavigateRunnable implements Runnable {
            NavigateRunnable() {
            }

            public void run() {
                // If the ad is null, not loaded or invalidated, this goes home at once. Otherwise
                // it shows the ad and leaves navigation to onInterstitialDismissed below.
                if (interstitialAd == null || !interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
                    finish();
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                } else {
                    interstitialAd.show();
                }
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        finish();
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
            }
        }
    }
}
