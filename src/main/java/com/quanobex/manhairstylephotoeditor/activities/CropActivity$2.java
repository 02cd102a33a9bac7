package com.quanobex.manhairstylephotoeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quanobex.manhairstylephotoeditor.R;

import unnamed.BitmapScaler;
import unnamed.LoadingDialog;

/**
 * Crops, scales and saves off the UI thread while a loading dialog is shown. doInBackground sets
 * resultPath, null when the save failed, before onPostExecute reads it.
 */
final class CropActivity$2 extends AsyncTask<Void, Void, Void> {
	final CropActivity activity;

	CropActivity$2(final CropActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPostExecute(Void void_) {
		super.onPostExecute(void_);
		// A crop that could not be saved keeps the screen open, so the user can apply again.
		if (activity.resultPath == null) {
			LoadingDialog.dismiss();
			Toast.makeText(activity, "Image not saved", Toast.LENGTH_SHORT).show();
			return;
		}
		// If a valid ad is loaded, finishing waits for the user to dismiss it through
		// CropActivity$2$1; if it cannot be shown, the result is returned as on dismissal.
		// Otherwise the result is returned right away.
		if (activity.interstitialAd.isAdLoaded() && !activity.interstitialAd.isAdInvalidated()) {
			try {
				try {
					if (activity.interstitialAd != null && activity.interstitialAd.isAdLoaded()
							&& !activity.interstitialAd.isAdInvalidated()) {
						activity.interstitialAd.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new CropActivity$2$1(this).onInterstitialDismissed(activity.interstitialAd);
					return;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			activity.interstitialAd.setAdListener(new CropActivity$2$1(this));
		} else {
			LoadingDialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("myResult", activity.resultPath);
			// -1 is Activity.RESULT_OK.
			activity.setResult(-1, intent);
			Log.d("V1_Original : ", new StringBuilder().append(" : ").append(activity.resultPath).toString());
			activity.finish();
			activity.overridePendingTransition(0, R.anim.slide_out);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		LoadingDialog.show(activity);
	}

	@Override
	public Void doInBackground(Void... voids) {
		// The bitmap is scaled before saving, so the stored file and the returned path hold the
		// scaled crop.
		Bitmap bitmap = BitmapScaler.getInstance(activity.getApplicationContext()).scaleBitmap(activity.cropImageView.getCroppedBitmap());
		Uri saved = CropActivity.saveBitmapToUri(activity.getApplicationContext(), bitmap);
		activity.resultPath = saved == null ? null : saved.toString();
		return null;
	}
}
