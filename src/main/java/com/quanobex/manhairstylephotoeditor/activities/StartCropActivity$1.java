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
 * Crops, scales and saves off the UI thread. It then replaces this screen with MainActivity,
 * carrying the saved path under "picture".
 */
final class StartCropActivity$1 extends AsyncTask {

    final StartCropActivity owner;

    StartCropActivity$1(final StartCropActivity owner) {
        this.owner = owner;
    }

    @Override
    public final Object doInBackground(final Object[] array) {
        // The crop goes through BitmapScaler before saving, so the stored file can be smaller than
        // the selected area.
        final Bitmap scaleBitmap = BitmapScaler.getInstance(this.owner.getApplicationContext()).scaleBitmap(this.owner.cropView.getCroppedBitmap());
        StartCropActivity owner = this.owner;
        // savedPath is set here and read in onPostExecute, which AsyncTask runs only after
        // doInBackground returns.
        final Uri saved = StartCropActivity.saveBitmap(this.owner.getApplicationContext(), scaleBitmap);
        owner.savedPath = saved == null ? null : saved.toString();
        return null;
    }

    @Override
    public final void onPostExecute(final Object o) {
        super.onPostExecute((Object) o);
        LoadingDialog.dismiss();
        // A crop that could not be saved keeps this screen open, so the user can save again.
        if (this.owner.savedPath == null) {
            Toast.makeText(this.owner, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent(this.owner, MainActivity.class);
        intent.putExtra("picture", this.owner.savedPath);
        this.owner.startActivity(intent);
        Log.d("V1_Original : ", " : " + this.owner.savedPath);
        // finish comes after startActivity, so going back from MainActivity does not return to the
        // crop screen.
        this.owner.finish();
        this.owner.overridePendingTransition(0, R.anim.slide_out);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        LoadingDialog.show(this.owner);
    }


}
