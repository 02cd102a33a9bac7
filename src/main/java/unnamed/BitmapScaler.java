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

/**
 * A singleton whose scaledWidth and scaledHeight hold the result of the latest fitToScreen call.
 */
public final class BitmapScaler {
  static Context appContext;
  private static BitmapScaler instance;
  public int scaledHeight;
  public int scaledWidth;
  private int percent;

  public static BitmapScaler getInstance(final Context context) {
    // Every call replaces the static context, even when the instance already exists.
    appContext = context;
    if (instance == null) {
      instance = new BitmapScaler();
    }
    return instance;
  }

  public static int getStatusBarHeight(final Context context) {
    int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // Returns 0 when the platform has no "status_bar_height" dimen.
    return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
  }

  private void computeSize(final int maxWidth, final int maxHeight) {
    // Uses an integer percent, so a 1000 x 800 image at 45 gives 450 x 360.
    scaledHeight = (maxHeight * this.percent) / 100;
    scaledWidth = (maxWidth * this.percent) / 100;
  }

  public final void fitToScreen(final Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // The usable height is the screen minus the status bar and 128 dp, with the status bar going
    // through px to dp to px rounding.
    int screenHeight = (AppConfig.screenHeight() - (AppConfig.dpToPx(AppConfig.pxToDp(getStatusBarHeight(appContext)) + 128)));
    int screenWidth = AppConfig.screenWidth() - AppConfig.dpToPx(20);
    // The first fit is by height and truncates: 1500 px available for a 3000 px image gives 50.
    int i2 = ((screenHeight * 100) / height);
    percent = i2;
    computeSize(width, height);
    if (scaledHeight > screenHeight) {
      percent = i2;
      computeSize(width, height);
    } else if (scaledWidth > screenWidth) {
      percent = ((screenWidth * 100) / width);
      computeSize(width, height);
    }
    Log.d("loggingMyStkerPosition", scaledWidth + "-" + scaledHeight);
  }

  public final Bitmap scaleBitmap(final Bitmap bitmap) {
    fitToScreen(bitmap);
    return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
  }

  /**
   * Decodes a file to fit the screen with its aspect kept, applies the EXIF rotation, and then
   * round-trips it through JPEG.
   */
  public static Bitmap decodeScaledBitmap(final String str) {
    float screenHeight = (float) AppConfig.screenHeight();
    float screenWidth = (float) AppConfig.screenWidth();
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This pass reads only the dimensions, so no pixels are allocated yet.
    options.inJustDecodeBounds = true;
    Bitmap decodeFile = BitmapFactory.decodeFile(str, options);
    int i2 = options.outHeight;
    int i3 = options.outWidth;
    Log.d("aaaaaa", i3 + " " + i2);
    float f4 = (float) i3;
    float f5 = (float) i2;
    float f6 = f4 / f5;
    float f7 = screenWidth / screenHeight;
    // Only images larger than the screen are shrunk: 4000 x 3000 on a 1080 x 2340 screen gives
    // 1080 x 810.
    if (f5 > screenHeight || f4 > screenWidth) {
      if (f6 < f7) {
        i3 = (int) (screenHeight / f5 * f4);
        i2 = (int) screenHeight;
      } else if (f6 > f7) {
        i2 = (int) (screenWidth / f4 * f5);
        i3 = (int) screenWidth;
      } else {
        i2 = (int) screenHeight;
        i3 = (int) screenWidth;
      }
    }
    // Subsampling keeps the decode small, and the canvas below scales it to the exact target size.
    options.inSampleSize = calculateSampleSize(options, i3, i2);
    options.inJustDecodeBounds = false;
    options.inTempStorage = new byte[16384];
    try {
      decodeFile = BitmapFactory.decodeFile(str, options);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    Bitmap createBitmap;
    try {
      createBitmap = Bitmap.createBitmap(i3, i2, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError e2) {
      e2.printStackTrace();
      createBitmap = null;
    }
    int i4 = options.outWidth;
    float f8 = ((float) i3) / ((float) i4);
    int i5 = options.outHeight;
    float f9 = ((float) i2) / ((float) i5);
    float f10 = ((float) i3) / 2.0f;
    float f11 = ((float) i2) / 2.0f;
    Matrix matrix = new Matrix();
    // Scales about the centre of the target, and the bitmap is drawn centred, so the two line up.
    matrix.setScale(f8, f9, f10, f11);
    Canvas canvas = new Canvas(createBitmap);
    canvas.setMatrix(matrix);
    canvas.drawBitmap(decodeFile, f10 - decodeFile.getWidth() / 2.0f, f11 - decodeFile.getHeight() / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
    decodeFile = createBitmap;
    try {
      // The EXIF orientations ROTATE_90, ROTATE_180 and ROTATE_270 turn the image; any other
      // value leaves it unrotated.
      int attributeInt = new ExifInterface(str).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
      Matrix matrix2 = new Matrix();
      if (attributeInt == ExifInterface.ORIENTATION_ROTATE_90) {
        matrix2.postRotate(90.0f);
      } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_180) {
        matrix2.postRotate(180.0f);
      } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_270) {
        matrix2.postRotate(270.0f);
      }
      decodeFile = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), decodeFile.getHeight(), matrix2, true);
    } catch (IOException e3) {
      e3.printStackTrace();
    }
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // Quality 85 JPEG drops alpha, and the caller gets the re-decoded copy.
    decodeFile.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
    byte[] byteArray = byteArrayOutputStream.toByteArray();
    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    Log.d("aaaaaa", decodeByteArray.getWidth() + " " + decodeByteArray.getHeight());
    return decodeByteArray;
  }

  /**
   * The parameters are the target width and then the target height.
   */
  private static int calculateSampleSize(BitmapFactory.Options options, int i2, int i3) {
    int i4 = options.outHeight;
    int i5 = options.outWidth;
    int i6 = 1;
    // Starts from the smaller rounded ratio: 4000 x 3000 down to 1080 x 810 gives 4.
    if (i4 > i3 || i5 > i2) {
      int round = Math.round(((float) i4) / ((float) i3));
      int round2 = Math.round(((float) i5) / ((float) i2));
      i6 = round < round2 ? round : round2;
    }
    // Grows the sample size until the sampled pixels are at most twice the target pixels:
    // 12,000,000 / 16 passes.
    while (((float) (i5 * i4)) / (i6 * i6) > i2 * i3 * 2) {
      i6++;
    }
    return i6;
  }
}
