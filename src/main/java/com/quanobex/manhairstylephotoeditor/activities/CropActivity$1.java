package com.quanobex.manhairstylephotoeditor.activities;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Listener for the interstitial loaded in onCreate. Load errors are only logged.
 */
final class CropActivity$1 implements InterstitialAdListener {
	final CropActivity activity;
	final boolean reloadOnDismiss = false;

	CropActivity$1(final CropActivity activity) {
		this.activity = activity;
	}

	public void onAdClicked(Ad ad) {
	}

	public void onAdLoaded(Ad ad) {
	}

	public void onError(Ad ad, AdError adError) {
		Log.v("FBADDS", "FBADSS" + adError.getErrorMessage());
	}

	/**
	 * While reloadOnDismiss is false, dismissing does nothing.
	 */
	public void onInterstitialDismissed(Ad ad) {
		if (reloadOnDismiss) {
			activity.interstitialAd.loadAd();
		}
	}

	public void onInterstitialDisplayed(Ad ad) {
	}

	public void onLoggingImpression(Ad ad) {
	}
}
