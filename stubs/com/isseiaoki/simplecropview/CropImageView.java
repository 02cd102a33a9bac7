// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview), which no reachable
// registry serves: an ImageView whose crop frame is fixed by the crop mode. FIT_IMAGE and FREE crop
// the whole image; the ratio modes crop the largest centred rectangle of that ratio.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum CropMode {
        FIT_IMAGE(0, 0), FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3),
        RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D
    }

    private volatile Bitmap image;
    private volatile CropMode cropMode = CropMode.FREE;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** Turns the image a quarter turn clockwise. */
    public void rotateImage(RotateDegrees degrees) {
        Bitmap src = image;
        if (src == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        setImageBitmap(Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true));
    }

    /** Returns the pixels inside the crop frame as a new bitmap, or null with no image. */
    public Bitmap getCroppedBitmap() {
        Bitmap src = image;
        if (src == null) {
            return null;
        }
        Rect frame = frameFor(src, cropMode);
        return Bitmap.createBitmap(src, frame.left, frame.top, frame.width(), frame.height());
    }

    private static Rect frameFor(Bitmap src, CropMode mode) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (mode.ratioX == 0) {
            return new Rect(0, 0, w, h);
        }
        int fw = w;
        int fh = (int) ((long) w * mode.ratioY / mode.ratioX);
        if (fh > h) {
            fh = h;
            fw = (int) ((long) h * mode.ratioX / mode.ratioY);
        }
        fw = Math.max(1, fw);
        fh = Math.max(1, fh);
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }
}
