/*
 * Scales bitmaps to fit the screen. fitToScreen stores the chosen size in scaledWidth and
 * scaledHeight on a shared singleton, and scaleBitmap reads those fields right after calling it.
 * The static decodeScaledBitmap works in stages: it reads the image bounds, picks a target size
 * that fits the screen and keeps the aspect ratio, and decodes with a sample size. It then draws
 * the result centered onto a canvas of the target size, applies the EXIF rotation, and passes the
 * bitmap through a JPEG encode and decode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapScaler {
  static Context appContext;
  private static BitmapScaler instance;
  public int scaledHeight;
  public int scaledWidth;
  private int percent;

  /**
   * The stored context is replaced on every call, even when the instance already exists.
   * fitToScreen uses it to find the status bar height, so call getInstance with a live context
   * first.
   */
  public static BitmapScaler getInstance(final Context context) {
    appContext = context;
    if (instance == null) {
      instance = new BitmapScaler();
    }
    return instance;
  }

  /**
   * Looks up the platform dimen "status_bar_height" and returns 0 when it is not found.
   */
  public static int getStatusBarHeight(final Context context) {
    int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
  }

  /**
   * Integer division truncates, so 1500 x 1000 at 68 percent gives 1020 x 680.
   */
  private void computeSize(final int maxWidth, final int maxHeight) {
    scaledHeight = (maxHeight * this.percent) / 100;
    scaledWidth = (maxWidth * this.percent) / 100;
  }

  public final void fitToScreen(final Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // The height left for the image is the screen height minus the status bar, converted to dp and
    // back, plus 128 dp. Example: screen 2280 px at density 2.75 with a 66 px bar gives 24 dp +
    // 128 = 152 dp = 418 px, which leaves 1862.
    int screenHeight = (AppConfig.screenHeight() - (AppConfig.dpToPx(AppConfig.pxToDp(getStatusBarHeight(appContext)) + 128)));
    int screenWidth = AppConfig.screenWidth() - AppConfig.dpToPx(20);
    // The percent comes first from the height; the width is checked after. Example: a 1500 x 1000
    // bitmap gives 186 percent, or 2790 wide, which is more than 1025 (1080 minus 55 px for 20
    // dp). The percent therefore becomes 68, for 1020 x 680. A bitmap with zero width or height
    // would divide by zero.
    int heightPercent = ((screenHeight * 100) / height);
    percent = heightPercent;
    computeSize(width, height);
    if (scaledHeight > screenHeight) {
      percent = heightPercent;
      computeSize(width, height);
    } else if (scaledWidth > screenWidth) {
      percent = ((screenWidth * 100) / width);
      computeSize(width, height);
    }
    Log.d("loggingMyStkerPosition", scaledWidth + "-" + scaledHeight);
  }

  public final Bitmap scaleBitmap(final Bitmap bitmap) {
    fitToScreen(bitmap);
    // The bitmap is resized with filtering to the size fitToScreen just stored.
    return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
  }

  /**
   * Returns a new bitmap no larger than the screen in either direction, keeping the image's aspect
   * ratio.
   */
  public static Bitmap decodeScaledBitmap(final String path) {
    float screenHeight = AppConfig.screenHeight();
    float screenWidth = AppConfig.screenWidth();
    BitmapFactory.Options options = new BitmapFactory.Options();
    // A bounds-only decode fills outWidth and outHeight without loading any pixels.
    options.inJustDecodeBounds = true;
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    int targetHeight = options.outHeight;
    int targetWidth = options.outWidth;
    Log.d("aaaaaa", targetWidth + " " + targetHeight);
    float imageWidth = targetWidth;
    float imageHeight = targetHeight;
    float imageAspect = imageWidth / imageHeight;
    float screenAspect = screenWidth / screenHeight;
    // Only images larger than the screen shrink; smaller ones keep their own size. Example: 4000 x
    // 3000 on a 1080 x 2280 screen has an aspect ratio of 1.33, wider than 0.47, so the target
    // becomes 1080 wide and 4000-scaled 810 high.
    if (imageHeight > screenHeight || imageWidth > screenWidth) {
      if (imageAspect < screenAspect) {
        targetWidth = (int) (screenHeight / imageHeight * imageWidth);
        targetHeight = (int) screenHeight;
      } else if (imageAspect > screenAspect) {
        targetHeight = (int) (screenWidth / imageWidth * imageHeight);
        targetWidth = (int) screenWidth;
      } else {
        targetHeight = (int) screenHeight;
        targetWidth = (int) screenWidth;
      }
    }
    // The sample size comes from the bounds read earlier. inJustDecodeBounds must be turned off
    // afterwards, or the second decode returns no pixels.
    options.inSampleSize = calculateSampleSize(options, targetWidth, targetHeight);
    options.inJustDecodeBounds = false;
    options.inTempStorage = new byte[16384];
    try {
      bitmap = BitmapFactory.decodeFile(path, options);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    Bitmap scaled;
    try {
      scaled = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError e2) {
      e2.printStackTrace();
      scaled = null;
    }
    // After the full decode, outWidth and outHeight hold the sampled size. Example: 4000 x 3000
    // with a sample size of 4 decodes to 1000 x 750, so both scale factors are 1.08.
    int sampledWidth = options.outWidth;
    float scaleX = (float) targetWidth / sampledWidth;
    int sampledHeight = options.outHeight;
    float scaleY = (float) targetHeight / sampledHeight;
    float centerX = targetWidth / 2.0f;
    float centerY = targetHeight / 2.0f;
    Matrix matrix = new Matrix();
    // The scale is about the canvas center, and the bitmap is drawn centered on it, so it fills
    // the target. In the example, the 1000 x 750 bitmap drawn at (40, 30) maps to 0..1080 by
    // 0..810.
    matrix.setScale(scaleX, scaleY, centerX, centerY);
    Canvas canvas = new Canvas(scaled);
    canvas.setMatrix(matrix);
    canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2.0f, centerY - bitmap.getHeight() / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
    bitmap = scaled;
    try {
      // The EXIF orientations ROTATE_90, ROTATE_180 and ROTATE_270 turn the image; any other
      // value leaves it unrotated.
      int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
      Matrix rotation = new Matrix();
      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
        rotation.postRotate(90.0f);
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        rotation.postRotate(180.0f);
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        rotation.postRotate(270.0f);
      }
      // A new bitmap is created even when no rotation is set. If reading EXIF throws an
      // IOException, the bitmap stays unrotated.
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
    } catch (IOException e3) {
      e3.printStackTrace();
    }
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // The JPEG pass at quality 85 drops the alpha channel and is lossy. The returned bitmap is the
    // decoded copy.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
    byte[] byteArray = byteArrayOutputStream.toByteArray();
    Bitmap result = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    Log.d("aaaaaa", result.getWidth() + " " + result.getHeight());
    return result;
  }

  /**
   * The inSampleSize that decodes the image to about targetWidth x targetHeight.
   */
  private static int calculateSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
    // The smaller of the two rounded ratios is taken. For 4000 x 3000 to 1080 x 810, both ratios
    // round 3.70 to 4.
    int height = options.outHeight;
    int width = options.outWidth;
    int sampleSize = 1;
    if (height > targetHeight || width > targetWidth) {
      int heightRatio = Math.round((float) height / targetHeight);
      int widthRatio = Math.round((float) width / targetWidth);
      sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }
    // The size then grows until the sampled pixel count is at most twice the target's. In the
    // example, 12,000,000 / 16 = 750,000, which is within 1,749,600, so 4 stays.
    while (((float) (width * height)) / (sampleSize * sampleSize) > targetWidth * targetHeight * 2) {
      sampleSize++;
    }
    return sampleSize;
  }
}
