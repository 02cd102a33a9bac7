/*
 * An editing screen that loads the image named by the "imagePath" extra, lets the user set skin
 * smoothing and brightening with two sliders, and returns the result as a saved file. Releasing
 * either slider runs SmoothTask, which decodes the source file again and smooths it by the current
 * level. When that gives a bitmap, it chains WhitenTask to brighten the smoothed result and
 * display it. Both tasks drive the one shared skinSmoother and write into processedBitmap, which
 * the done button and the hold-to-compare button read. Pressing done with a result runs SaveTask,
 * which writes a PNG and hands its path back to the caller; with no result the screen just closes.
 */
package com.quanobex.manhairstylephotoeditor.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.quanobex.manhairstylephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppConfig;
import unnamed.BannerAdLoader;
import unnamed.BaseActivity;
import unnamed.LoadingDialog;

public class SkinSmoothningActivity extends BaseActivity {

    ImageView imageView;
    SeekBar smoothingBar, brightnessBar;
    RelativeLayout doneLayout;
    ImageView showOriginalButton;
    // Path of the source image
    String imagePath;
    /**
     * Each SmoothTask run replaces originalBitmap with a fresh decode of imagePath.
     * processedBitmap stays null until a run returns a bitmap, and the done and show-original
     * handlers both branch on that null.
     */
    Bitmap originalBitmap, processedBitmap;
    // AmniX Library instance
    public final AmniXSkinSmooth skinSmoother = AmniXSkinSmooth.a();
    // Extracting whitening / smoothing metric level
    int smoothingLevel = 0;
    /**
     * Both slider release handlers pass both levels, so every run uses the latest value of each
     * slider, not only the one just moved.
     */
    float brightnessLevel = 0;
    Bundle extras;

    private BannerAdLoader adBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_skin_smoothing);

        LinearLayout adContainer = findViewById(R.id.adView);
        adBanner = new BannerAdLoader(this);
        adBanner.loadBanner(adContainer);


        imageView = findViewById(R.id.imageView);

        smoothingBar = findViewById(R.id.smoothingBar);
        brightnessBar = findViewById(R.id.brightnessBar);

        doneLayout = findViewById(R.id.done);
        showOriginalButton = findViewById(R.id.btnShowOriginal);

        // Extracting Image to Activity
        extras = getIntent().getExtras();
        // Without extras, imagePath stays null and the image view is left empty.
        if (extras != null) {
            imagePath = extras.getString("imagePath");
            Log.d("checkandtest", imagePath);
            // This bitmap is only displayed and is not kept in originalBitmap; SmoothTask decodes
            // its own copy.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            imageView.setImageBitmap(bitmap);
        }

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onClick(View v) {
                // A non-null processedBitmap means a smoothing run has finished, so there is
                // something to save. The name carries the current time in milliseconds, giving
                // snap_smooth<millis> plus the AppConfig extension, inside the app's private
                // "Images" directory.
                if (processedBitmap != null) {
                    String imageName = "smooth" + System.currentTimeMillis();
                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                    File directory = cw.getDir("Images", Context.MODE_PRIVATE);
                    File file = new File(directory, "snap_" + imageName + AppConfig.imageExtension);

                    new SaveTask(SkinSmoothningActivity.this, file, processedBitmap).execute();
                } else {
                    // With no edit made, the screen closes without setting a result.
                    finish();
                    overridePendingTransition(0, R.anim.slide_out);
                }
            }
        });

        showOriginalButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holding the button shows the source file, decoded again; releasing it shows the
                // edited bitmap, or the source if no edit exists yet. Returning true consumes
                // ACTION_DOWN, which Android needs before it delivers the matching ACTION_UP to
                // this listener. Other actions, such as ACTION_CANCEL, leave the current image in
                // place.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (processedBitmap == null) {
                            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                        } else {
                            imageView.setImageBitmap(processedBitmap);
                        }
                        break;
                }
                return true;
            }
        });

        // The track is tinted with MULTIPLY, so it keeps its own shading. The thumb uses SRC_IN,
        // so it takes the primary colour fully within its shape.
        smoothingBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        smoothingBar.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        brightnessBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        brightnessBar.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        // Skin Smoothing progress setup
        smoothingBar.setProgress(smoothingLevel / 8);
        // Dragging only records the level and the work starts on release. Each bar step is worth
        // 8, so progress 5 gives level 40, and the starting progress is 0 / 8 = 0.
        smoothingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // when Skin Smoothing Bar progress change
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Update the level
                smoothingLevel = progress * 8;
            }

            // Nothing to be done when starting to measure Skin Smoothing progress
            public void onStartTrackingTouch(SeekBar seek) {
            }

            // When stopping the Skin Smoothing progress report
            public void onStopTrackingTouch(SeekBar seek) {
                // Generating smoothed image
                applySkinSmoothing(smoothingLevel, brightnessLevel);
            }
        });

        // Skin Brightness progress setup
        brightnessBar.setProgress((int) (brightnessLevel * 5.0f));
        // Brightness scale from 0 - 100
        brightnessBar.setMax(100);
        // As with the smoothing bar, dragging only records the value, for example progress 37
        // gives brightness 7.4. The starting progress set above is 0 times 5, which is 0.
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // When Skin Brighness Bar progress changes
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Update the brightness level
                // Scaled down to 0.0 - 20.0
                brightnessLevel = progress / 5.0f;
            }

            // Nothing to be done when starting to mesure Skin Brightness progress
            public void onStartTrackingTouch(SeekBar seek) {
            }

            // When ending the Skin Brightness progress report
            public void onStopTrackingTouch(SeekBar seek) {
                // Generating smoothed image
                applySkinSmoothing(smoothingLevel, brightnessLevel);
            }
        });
    }

    /**
     * The banner's ad view is destroyed before the activity goes; any exception from that is
     * printed and ignored, so super.onDestroy() still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if( adBanner != null ){
                if (adBanner.adView != null) {
                    adBanner.adView.destroy();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out);
    }

    /**
     * This is called on every slider release. The task copies the levels passed in, so slider
     * moves made during a run do not change that run.
     */
    @SuppressLint("StaticFieldLeak")
    public final void applySkinSmoothing(int smoothLevel, float brightnessLevel) {
        new SmoothTask(this, smoothLevel, brightnessLevel).execute();
    }

    /**
     * Saves the processed bitmap to the given file off the UI thread. Once it is written, it
     * returns the file's absolute path under "myResult" with RESULT_OK and closes the screen.
     */
    static final class SaveTask extends AsyncTask<Void, Void, Boolean>
    {
        final SkinSmoothningActivity activity;
        final File file;
        final Bitmap bitmap;

        SaveTask(final SkinSmoothningActivity activity, final File file, final Bitmap bitmap) {
            this.activity = activity;
            this.file = file;
            this.bitmap = bitmap;
        }

        @Override
        public final Boolean doInBackground(final Void... voids) {
            return this.saveBitmapToFile();
        }

        @Override
        public final void onPostExecute(final Boolean saved) {
            super.onPostExecute(saved);
            LoadingDialog.dismiss();
            // An image that could not be saved keeps the screen open, so the user can press done
            // again.
            if (!saved) {
                Toast.makeText(this.activity, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            final Intent intent = new Intent();
            intent.putExtra("myResult", this.file.getAbsolutePath());
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
            this.activity.overridePendingTransition(0, R.anim.slide_out);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * PNG is lossless, and Android ignores the quality value 100 for it. try-with-resources
         * closes the stream on every path. The result is compress()'s own boolean, and an
         * IOException from opening, flushing or closing gives false.
         */
        private Boolean saveBitmapToFile() {
            try (final FileOutputStream fileOutputStream = new FileOutputStream(this.file)) {
                final boolean saved = this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                Log.d("V1_Original : ", " : " + this.file.getAbsolutePath());
                fileOutputStream.flush();
                return saved;
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            return false;
        }
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread, the decode and library calls run in
     * the background, and onPostExecute either chains WhitenTask or reports failure. The dialog
     * stays up across that chain and is dismissed either by WhitenTask or by the failure branch.
     */
    static final class SmoothTask extends AsyncTask<Void, Void, Void>
    {
        final SkinSmoothningActivity owner;
        final int level;
        final float brightness;

        SmoothTask(final SkinSmoothningActivity owner, final int level, final float brightness) {
            this.owner = owner;
            this.level = level;
            this.brightness = brightness;
        }

        @Override
        public final Void doInBackground(final Void... voids) {
            return this.decodeAndSmooth();
        }

        @Override
        public final void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            // WhitenTask is created and executed here on the UI thread, as AsyncTask requires, so
            // brightening always runs after smoothing and works on its output.
            if (this.owner.processedBitmap != null) {
                new WhitenTask(this).execute();
                return;
            }
            LoadingDialog.dismiss();
            Toast.makeText(this.owner, "Unable to Process!", Toast.LENGTH_LONG).show();
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(this.owner);
        }

        /**
         * Every run decodes imagePath again, so smoothing starts from the source file and repeated
         * slider moves do not stack. The skinSmoother calls keep a fixed order: a(bitmap), a_4(),
         * the smoothing start only when the static AmniXSkinSmooth.a is non-null, a_5() for the
         * result, and jniUninitBeauty() last.
         */
        private Void decodeAndSmooth() {
            try {
                this.owner.originalBitmap = BitmapFactory.decodeFile(this.owner.imagePath);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            this.owner.skinSmoother.a(this.owner.originalBitmap);
            this.owner.skinSmoother.a_4();
            if (AmniXSkinSmooth.a != null) {
                this.owner.skinSmoother.jniStartSkinSmooth(this.level);
            }
            this.owner.processedBitmap = this.owner.skinSmoother.a_5();
            this.owner.skinSmoother.jniUninitBeauty();
            return null;
        }

        /**
         * This runs only when SmoothTask.onPostExecute starts it. It passes the smoothed
         * processedBitmap through the same call order, using the brightness copied into
         * SmoothTask, replaces processedBitmap with the result, then shows it and closes the
         * loading dialog.
         */
        static final class WhitenTask extends AsyncTask<Void, Void, Void>
        {
            final SmoothTask task;

            WhitenTask(final SmoothTask task) {
                this.task = task;
            }

            @Override
            public final void onPostExecute(final Void unused) {
                super.onPostExecute(unused);
                this.task.owner.imageView.setImageBitmap(this.task.owner.processedBitmap);
                LoadingDialog.dismiss();
            }

            @Override
            public final Void doInBackground(final Void... voids) {
                this.task.owner.skinSmoother.a(this.task.owner.processedBitmap);
                this.task.owner.skinSmoother.a_4();
                if (AmniXSkinSmooth.a != null) {
                    this.task.owner.skinSmoother.jniStartWhiteSkin(this.task.brightness);
                }
                this.task.owner.processedBitmap = this.task.owner.skinSmoother.a_5();
                this.task.owner.skinSmoother.jniUninitBeauty();
                return null;
            }
        }
    }
}
