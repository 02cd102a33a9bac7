/*
 * A crop screen that loads a scaled copy of the image named by the "picture" extra into a
 * free-form cropper and lets the user rotate it in 90 degree steps. Saving runs CropTask, which
 * scales the cropped bitmap, writes it through saveBitmap into the app's private Images directory,
 * and opens MainActivity with the saved path as its "picture" extra. On opening, the screen also
 * clears the files left in that directory.
 */
package com.quanobex.manhairstylephotoeditor.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.quanobex.manhairstylephotoeditor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.LoadingDialog;

public class StartCropActivity extends BaseActivity implements View.OnClickListener {

    public CropImageView cropView;

    ProgressBar progressBar;
    RelativeLayout saveLayout, progressLayout, rotateLayout, cropLayout, headerLayout, exitLayout;

    String picturePath;
    Bundle extras;
    String savedPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_fragment);

        progressBar = findViewById(R.id.progresbar);
        progressLayout = findViewById(R.id.progressrel);
        headerLayout = findViewById(R.id.headerLayout);
        saveLayout = findViewById(R.id.rel_save);
        rotateLayout = findViewById(R.id.rel_rotate);
        cropLayout = findViewById(R.id.crop_rel);
        cropView = findViewById(R.id.cropImageView);

        saveLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        cropLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.VISIBLE);
        exitLayout = findViewById(R.id.exit);
        exitLayout.setOnClickListener(this);

        cropView.setCropMode(CropImageView.CropMode.FREE);

        // picturePath stays null when the intent has no extras, and the crop view then has no
        // image.
        picturePath = null;

        extras = getIntent().getExtras();
        if (extras != null) {
            picturePath = extras.getString("picture");
            cropView.setImageBitmap(BitmapScaler.getInstance(getApplicationContext()).decodeScaledBitmap(new File(picturePath).getAbsolutePath()));
            AppConfig.setImageExtension(picturePath);
        }

        deleteCachedImages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                onBackPressed();
                break;

            case R.id.rel_save:
                // CropTask shows the loading dialog before it works and dismisses it when it
                // finishes.
                new CropTask(this).execute();
                break;


            case R.id.rel_rotate:
                // Each tap turns the image a further 90 degrees, so four taps bring it back to
                // where it started.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
        }
    }


    /**
     * Writes the bitmap as PNG to a new "snap_crop<millis>" file in the private Images dir. It
     * returns a Uri of the bare path, with no scheme. On IO failure the error is logged and null
     * is returned.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {

        String imageName = "crop" + System.currentTimeMillis();

        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        File file = new File(directory, "snap_" + imageName + AppConfig.imageExtension);

        // A false return from compress is turned into an IOException, so a write that fails
        // without throwing still ends in the null return below.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Use the compress method on the BitMap object to write image to the OutputStream
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException("not written");
            fos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Because the Uri wraps a bare path, CropTask's toString() gives that path back unchanged.
        return Uri.parse(file.getAbsolutePath());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out);
    }

    /**
     * getDir("Images") keeps its files in a folder named "app_Images" inside the app data folder,
     * the parent of getFilesDir(). This walks that parent, finds the folder and deletes each file
     * directly inside it, including earlier crops and smoothing results. It runs in onCreate after
     * the picture has been decoded.
     */
    private void deleteCachedImages() {
        File dir = getApplicationContext().getFilesDir();

        if (dir.getParentFile().isDirectory()) {
            String[] children = dir.getParentFile().list();
            for (String child : children) {
                if (child.equals("app_Images")) {
                    String path = dir.getParentFile().getAbsolutePath();
                    File DirFile = new File(path + "/app_Images");
                    if (DirFile.isDirectory()) {
                        for (String fileName : DirFile.list()) {
                            new File(DirFile, fileName).delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Crops, scales and saves off the UI thread. The path comes back through the owner's savedPath
     * field, which onPostExecute reads on the UI thread to choose between a toast and moving on to
     * MainActivity.
     */
    static final class CropTask extends AsyncTask<Void, Void, Void> {

        final StartCropActivity owner;

        CropTask(final StartCropActivity owner) {
            this.owner = owner;
        }

        @Override
        public final Void doInBackground(final Void... voids) {
            final Bitmap scaleBitmap = BitmapScaler.getInstance(this.owner.getApplicationContext()).scaleBitmap(this.owner.cropView.getCroppedBitmap());
            final Uri saved = StartCropActivity.saveBitmap(this.owner.getApplicationContext(), scaleBitmap);
            this.owner.savedPath = saved == null ? null : saved.toString();
            return null;
        }

        @Override
        public final void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            LoadingDialog.dismiss();
            // A crop that could not be saved keeps this screen open, so the user can save again.
            if (this.owner.savedPath == null) {
                Toast.makeText(this.owner, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            final Intent intent = new Intent(this.owner, MainActivity.class);
            intent.putExtra("picture", this.owner.savedPath);
            // MainActivity starts before this screen finishes, so pressing back from it does not
            // return to the crop.
            this.owner.startActivity(intent);
            Log.d("V1_Original : ", " : " + this.owner.savedPath);
            this.owner.finish();
            this.owner.overridePendingTransition(0, R.anim.slide_out);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(this.owner);
        }


    }
}
