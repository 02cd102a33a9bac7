package com.quanobex.manhairstylephotoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import unnamed.LoadingDialog;

/**
 * The crop task installs this listener right after showing the interstitial, so the result is
 * returned only when the user closes the ad.
 */
final class CropActivity$2$1 implements InterstitialAdListener {
	final CropActivity$2 task;

	CropActivity$2$1(final CropActivity$2 task) {
		this.task = task;
	}

	public void onAdClicked(Ad ad) {
	}

	public void onAdLoaded(Ad ad) {
	}

	public void onError(Ad ad, AdError adError) {
	}

	/**
	 * Reloads the ad, then returns resultPath with RESULT_OK and closes. This matches the no-ad
	 * path, but without the slide-out animation.
	 */
	public void onInterstitialDismissed(Ad ad) {
		//-----------------Load Ad-----------------
		task.activity.interstitialAd.loadAd();
		LoadingDialog.dismiss();
		Intent returnIntent1 = new Intent();
		returnIntent1.putExtra("myResult", task.activity.resultPath);
		task.activity.setResult(Activity.RESULT_OK, returnIntent1);
		Log.d("V1_Original : ", " : " + task.activity.resultPath);
		task.activity.finish();
	}

	public void onInterstitialDisplayed(Ad ad) {
	}

	public void onLoggingImpression(Ad ad) {
	}
}
