/*
 * Lets the user pick a crop frame over an image read from the path in the launching intent's
 * "imagePath" extra. It then crops, scales and saves the image and returns the saved file's path
 * to the caller as the "myResult" extra with RESULT_OK. onCreate wires seven mode buttons, each
 * setting a CropImageView crop mode, and updateCropButtonColors tints the chosen one; the apply
 * button starts CropTask. CropTask crops and saves in the background and stores the path in the
 * activity's resultPath field, which onPostExecute then reads on the UI thread. An interstitial
 * loaded in onCreate may be shown before finishing, and then DismissListener finishes the activity
 * when the ad is closed; a banner is loaded through BannerAdLoader, and both ads are destroyed in
 * onDestroy.
 */
package com.quanobex.manhairstylephotoeditor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.isseiaoki.simplecropview.CropImageView;
import com.quanobex.manhairstylephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppConfig;
import unnamed.BannerAdLoader;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.LoadingDialog;

/**
 * Handles every button click itself through onClick, since it is registered as the listener for
 * all eight buttons.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The first seven select a crop mode and are tinted by updateCropButtonColors; applyButton is
     * never tinted and only starts the crop.
     */
    ImageView fitImageButton, freeButton, square1x1Button, ratio3x4Button, ratio4x3Button
            , ratio9x16Button, ratio16x9Button, applyButton;
    public CropImageView cropImageView;
    /**
     * imagePath is the source file read in onCreate; resultPath is written by
     * CropTask.doInBackground and stays null until then, or when saving fails.
     */
    String imagePath, resultPath;
    RelativeLayout progressLayout, cropLayout;
    ProgressBar progressBar;
    Bundle intentExtras;
    private BannerAdLoader adBanner;
    /**
     * Shared with InterstitialListener and CropTask, which load, show and rewire it; it stays null
     * if its construction in onCreate throws.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_fragment);

        /*--------------------------- Facebook Interstitial Ad --------------------------------*/
        try {
            // Loading starts as soon as the screen opens, so the ad has time to become ready
            // before the user applies a crop.
            interstitialAd = new InterstitialAd(this, "FB_PLACEMENT_ID_PLACEHOLDER");
            // This first listener only logs errors; CropTask swaps it for DismissListener when the
            // ad is shown.
            interstitialAd.setAdListener(new InterstitialListener(this));
            //-----------------Load Ad-----------------
            interstitialAd.loadAd();
        } catch (Exception e) {
            // A failure here leaves the crop screen usable without an interstitial.
            e.printStackTrace();
        }
        /*-----------------------------------------------------------------------------------*/
        /*------------------------------Facebook Ad -----------------------------------------*/
        LinearLayout layout = findViewById(R.id.adView);
        adBanner = new BannerAdLoader(this);
        adBanner.loadBanner(layout);
        /*-----------------------------------------------------------------------------------*/

        progressBar = findViewById(R.id.progresbar);
        progressLayout = findViewById(R.id.progressrel);
        fitImageButton = findViewById(R.id.btn_fit_img);
        freeButton = findViewById(R.id.btn_free);
        square1x1Button = findViewById(R.id.btn_1_1);
        ratio3x4Button = findViewById(R.id.btn_3_4);
        ratio4x3Button = findViewById(R.id.btn_4_3);
        ratio9x16Button = findViewById(R.id.btn_9_16);
        ratio16x9Button = findViewById(R.id.btn_16_9);
        applyButton = findViewById(R.id.crop_apply);
        cropLayout = findViewById(R.id.crop_rel);

        cropImageView = findViewById(R.id.cropImageView);

        fitImageButton.setOnClickListener(this);
        freeButton.setOnClickListener(this);
        square1x1Button.setOnClickListener(this);
        ratio3x4Button.setOnClickListener(this);
        ratio4x3Button.setOnClickListener(this);
        ratio9x16Button.setOnClickListener(this);
        ratio16x9Button.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // Starts in FIT_IMAGE mode, matching the highlight set at the end of onCreate.
        cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
        imagePath = null;

        // Without extras no image is set on the view and imagePath stays null.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            imagePath = intentExtras.getString("imagePath");
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // so the view may then show no image.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            cropImageView.setImageBitmap(bitmap);
        }
        updateCropButtonColors(R.id.btn_fit_img);
    }

    @Override
    public void onDestroy() {
        // Both ads are released before super.onDestroy; the banner's view is reached through the
        // loader's adView field, and any exception from it is only printed.
        if ( interstitialAd != null) {
            interstitialAd.destroy();
        }
        try {
            if (adBanner != null) {
                if (adBanner.adView != null) {
                    adBanner.adView.destroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each mode button only changes the crop frame; only crop_apply starts work.
        switch (v.getId()) {
            case R.id.btn_fit_img:
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.btn_free:
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.btn_1_1:
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.btn_3_4:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.btn_4_3:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.btn_9_16:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.btn_16_9:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.crop_apply:
                // A new CropTask is created on each click, because an AsyncTask instance can be
                // executed only once.
                new CropTask(this).execute();
                break;
        }

        // Runs for every click; for crop_apply no case in updateCropButtonColors matches, so all
        // seven mode buttons return to colorPrimary.
        updateCropButtonColors(v.getId());
    }

    /**
     * Saves the bitmap as PNG in the app-private "Images" directory. PNG is lossless, so the 100
     * quality value has no effect. The name is "snap_crop" plus the current millis plus
     * AppConfig.imageExtension, e.g. millis 1700000000000 gives "snap_crop1700000000000" followed
     * by the extension. Returns null when the image could not be written.
     */
    public static Uri saveBitmapToUri(Context appContext, Bitmap bitmap) {
        String name = "crop" + System.currentTimeMillis();
        // getDir creates the private directory under the app's data folder if it does not exist
        // yet, so no mkdirs call is needed.
        File sdCard = new ContextWrapper(appContext).getDir("Images", Context.MODE_PRIVATE);
        File file = new File(sdCard, "snap_" + name + AppConfig.imageExtension);
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // compress reports a failed write by returning false rather than by throwing, so that
            // case becomes an IOException and shares the null return below.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) throw new IOException("not written");
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Uri.parse of an absolute path yields a URI whose toString is that same path, with no
        // scheme, so callers receive a plain filesystem path.
        return Uri.parse(file.getAbsolutePath());
    }

    /**
     * Resets all seven mode buttons to colorPrimary, then tints only the one whose view id matches
     * in colorAccent. For example, id btn_3_4 leaves six buttons primary and ratio3x4Button
     * accent; an id that matches no case, such as crop_apply, leaves all seven primary.
     */
    private void updateCropButtonColors(int id) {
        fitImageButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        freeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        square1x1Button.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        ratio3x4Button.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        ratio4x3Button.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        ratio9x16Button.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        ratio16x9Button.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        switch (id) {
            case R.id.btn_16_9:
                ratio16x9Button.setColorFilter(ContextCompat.getColor(CropActivity.this,
                        R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
            case R.id.btn_fit_img:
                fitImageButton.setColorFilter(ContextCompat.getColor(CropActivity.this,
                        R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
            case R.id.btn_free:
                freeButton.setColorFilter(ContextCompat.getColor(CropActivity.this,
                        R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
            case R.id.btn_1_1:
                square1x1Button.setColorFilter(ContextCompat.getColor(CropActivity.this,
                        R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
            case R.id.btn_3_4:
                ratio3x4Button.setColorFilter(ContextCompat.getColor(CropActivity.this,
                        R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
            case R.id.btn_4_3:
                ratio4x3Button.setColorFilter(ContextCompat.getColor(CropActivity.this,
                        R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
            case R.id.btn_9_16:
                ratio9x16Button.setColorFilter(ContextCompat.getColor(CropActivity.this,
                        R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 0 gives the screen being returned to no enter animation, while this one leaves with
        // slide_out.
        overridePendingTransition(0, R.anim.slide_out);
    }

    /**
     * Listener attached in onCreate; it logs load errors under the FBADDS tag and does nothing in
     * its other callbacks.
     */
    static final class InterstitialListener implements InterstitialAdListener {
        final CropActivity activity;
        /**
         * Final and false, so onInterstitialDismissed never reloads the ad while this listener is
         * attached.
         */
        final boolean reloadOnDismiss = false;

        InterstitialListener(final CropActivity activity) {
            this.activity = activity;
        }

        public void onAdClicked(Ad ad) {
        }

        public void onAdLoaded(Ad ad) {
        }

        public void onError(Ad ad, AdError adError) {
            Log.v("FBADDS", "FBADSS" + adError.getErrorMessage());
        }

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

    /**
     * Crops, scales and saves off the UI thread while a loading dialog is shown. doInBackground
     * sets resultPath, null when the save failed, before onPostExecute reads it.
     */
    static final class CropTask extends AsyncTask<Void, Void, Void> {
        /**
         * The task holds the activity and reads and writes its fields directly, including
         * resultPath and interstitialAd.
         */
        final CropActivity activity;

        CropTask(final CropActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onPostExecute(Void void_) {
            super.onPostExecute(void_);
            // A crop that could not be saved keeps the screen open, so the user can apply again.
            if (activity.resultPath == null) {
                // The dialog shown in onPreExecute is dismissed on every way out of the task:
                // here, in the no-ad branch, or in DismissListener.
                LoadingDialog.dismiss();
                Toast.makeText(activity, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // If a valid ad is loaded, finishing waits for the user to dismiss it through
            // DismissListener; if it cannot be shown, the result is returned as on dismissal.
            // Otherwise the result is returned right away.
            if (activity.interstitialAd.isAdLoaded() && !activity.interstitialAd.isAdInvalidated()) {
                try {
                    try {
                        // The loaded and not-invalidated check is repeated around show, so that an
                        // exception thrown inside show can be caught.
                        if (activity.interstitialAd != null && activity.interstitialAd.isAdLoaded()
                                && !activity.interstitialAd.isAdInvalidated()) {
                            activity.interstitialAd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If show throws, the dismissal handler runs directly so the user still
                        // gets the result; the return skips the listener swap below.
                        new DismissListener(this).onInterstitialDismissed(activity.interstitialAd);
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Replaces InterstitialListener, so closing the shown ad finishes the activity
                // with the result through DismissListener.
                activity.interstitialAd.setAdListener(new DismissListener(this));
            } else {
                LoadingDialog.dismiss();
                // Same result contract as DismissListener: key "myResult" holding the saved path.
                Intent intent = new Intent();
                intent.putExtra("myResult", activity.resultPath);
                activity.setResult(Activity.RESULT_OK, intent);
                Log.d("V1_Original : ", " : " + activity.resultPath);
                activity.finish();
                // Only this path sets the slide_out exit animation; the ad path finishes without
                // it.
                activity.overridePendingTransition(0, R.anim.slide_out);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so the dialog is up for the
            // whole crop and save.
            LoadingDialog.show(activity);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // getCroppedBitmap applies the current crop frame, and the result passes through
            // BitmapScaler's scaleBitmap before it is saved.
            Bitmap bitmap = BitmapScaler.getInstance(activity.getApplicationContext()).scaleBitmap(activity.cropImageView.getCroppedBitmap());
            Uri saved = CropActivity.saveBitmapToUri(activity.getApplicationContext(), bitmap);
            // A failed save leaves resultPath null, which onPostExecute checks; AsyncTask makes
            // this write visible to onPostExecute on the UI thread.
            activity.resultPath = saved == null ? null : saved.toString();
            return null;
        }

        /**
         * Set on the interstitial only after it has been shown, so its dismissal is what ends the
         * crop screen.
         */
        static final class DismissListener implements InterstitialAdListener {
            final CropTask task;

            DismissListener(final CropTask task) {
                this.task = task;
            }

            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onInterstitialDismissed(Ad ad) {
                //-----------------Load Ad-----------------
                task.activity.interstitialAd.loadAd();
                // Runs both when the user closes the ad and when onPostExecute calls it directly
                // after show fails; either way a fresh ad load is started before the result is
                // returned.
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
    }
}
