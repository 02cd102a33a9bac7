package com.quanobex.manhairstylephotoeditor.activities;

import android.os.AsyncTask;

import com.amnix.skinsmoothness.AmniXSkinSmooth;

import unnamed.LoadingDialog;

/**
 * Second stage of the chain: brightens the smoothed bitmap from the first stage, then shows it and
 * closes the loading dialog.
 */
final class SkinSmoothningActivity$6$1 extends AsyncTask
{
    final SkinSmoothningActivity$6 task;

    SkinSmoothningActivity$6$1(final SkinSmoothningActivity$6 task) {
        this.task = task;
    }
    
    @Override
    public final void onPostExecute(final Object o) {
        super.onPostExecute((Object)o);
        this.task.owner.imageView.setImageBitmap(this.task.owner.processedBitmap);
        LoadingDialog.dismiss();
    }
    
    @Override
    public final Object doInBackground(final Object[] array) {
        // Feeds the smoothed result back in, so whitening stacks on top of smoothing rather than
        // on the original.
        this.task.owner.skinSmoother.a(this.task.owner.processedBitmap);
        this.task.owner.skinSmoother.a_4();
        final AmniXSkinSmooth skinSmoother = this.task.owner.skinSmoother;
        final float n = this.task.brightness;
        // jniStartWhiteSkin is skipped when AmniXSkinSmooth.a is null, but a_5 and jniUninitBeauty
        // still run.
        if (AmniXSkinSmooth.a != null) {
            skinSmoother.jniStartWhiteSkin(n);
        }
        this.task.owner.processedBitmap = this.task.owner.skinSmoother.a_5();
        this.task.owner.skinSmoother.jniUninitBeauty();
        return null;
    }
}
