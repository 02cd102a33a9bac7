package com.quanobex.manhairstylephotoeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quanobex.manhairstylephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.LoadingDialog;

/**
 * Saves the processed bitmap to the given file off the UI thread. Once it is written, it returns
 * the file's absolute path under "myResult" with RESULT_OK (-1) and closes the screen.
 */
final class SkinSmoothningActivity$5 extends AsyncTask
{
    final SkinSmoothningActivity activity;
    final File file;
    final Bitmap bitmap;

    SkinSmoothningActivity$5(final SkinSmoothningActivity activity, final File file, final Bitmap bitmap) {
        this.activity = activity;
        this.file = file;
        this.bitmap = bitmap;
    }
    
    @Override
    public final Object doInBackground(final Object[] array) {
        return this.saveBitmapToFile();
    }
    
    @Override
    public final void onPostExecute(final Object o) {
        super.onPostExecute((Object)o);
        LoadingDialog.dismiss();
        // An image that could not be saved keeps the screen open, so the user can press done again.
        if (!(Boolean) o) {
            Toast.makeText(this.activity, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra("myResult", this.file.getAbsolutePath());
        this.activity.setResult(-1, intent);
        this.activity.finish();
        this.activity.overridePendingTransition(0, R.anim.slide_out);
    }
    
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }
    
    private Boolean saveBitmapToFile() {
        try (final FileOutputStream fileOutputStream = new FileOutputStream(this.file)) {
            // PNG is lossless, so the quality value 100 has no effect.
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
