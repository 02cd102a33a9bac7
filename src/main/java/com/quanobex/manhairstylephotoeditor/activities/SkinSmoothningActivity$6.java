package com.quanobex.manhairstylephotoeditor.activities;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.amnix.skinsmoothness.AmniXSkinSmooth;

import unnamed.LoadingDialog;

/**
 * First stage: decodes the source from imagePath, smooths it, and starts the brightening stage if
 * a bitmap came back. The dialog shown here is dismissed by whichever stage ends the chain.
 */
final class SkinSmoothningActivity$6 extends AsyncTask
{
    final SkinSmoothningActivity owner;
    final int level;
    final float brightness;

    SkinSmoothningActivity$6(final SkinSmoothningActivity owner, final int level, final float brightness) {
        this.owner = owner;
        this.level = level;
        this.brightness = brightness;
    }
    
    @Override
    public final Object doInBackground(final Object[] array) {
        return this.decodeAndSmooth();
    }
    
    @Override
    public final void onPostExecute(final Object o) {
        super.onPostExecute((Object)o);
        // A null result stops the chain with a toast. The dialog must be dismissed on this path
        // because the second stage never runs.
        if (this.owner.processedBitmap != null) {
            new SkinSmoothningActivity$6$1(this).execute(new Void[0]);
            return;
        }
        LoadingDialog.dismiss();
        Toast.makeText(this.owner, "Unable to Process!", 1).show();
    }
    
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        LoadingDialog.show(this.owner);
    }
    
    private Void decodeAndSmooth() {
        try {
            // Decoding from disk every time means repeated adjustments never compound on an
            // earlier result.
            this.owner.originalBitmap = BitmapFactory.decodeFile(this.owner.imagePath);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.owner.skinSmoother.a(this.owner.originalBitmap);
        this.owner.skinSmoother.a_4();
        final AmniXSkinSmooth skinSmoother = this.owner.skinSmoother;
        // The integer level (progress × 8) is widened to float for the native call.
        final float n = this.level;
        if (AmniXSkinSmooth.a != null) {
            skinSmoother.jniStartSkinSmooth(n);
        }
        final SkinSmoothningActivity owner = this.owner;
        owner.processedBitmap = owner.skinSmoother.a_5();
        // Uninit after every pass, so each stage calls a and a_4 again before filtering.
        this.owner.skinSmoother.jniUninitBeauty();
        return null;
    }
}
