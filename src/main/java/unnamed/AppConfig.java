/*
 * Keeps app-wide settings in mutable static fields that any class can read or change, with default
 * Glide options set once when the class loads. It also has helpers that convert between dp and px
 * and read the screen size, all from the system display metrics. The image extension is reduced to
 * one of two values by setImageExtension.
 */
package unnamed;

import android.content.res.Resources;
import android.util.SparseArray;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quanobex.manhairstylephotoeditor.R;

public final class AppConfig {

  static {
    // default image options: empty_place placeholder, original size
    AppConfig.requestOptions = new RequestOptions().placeholder(R.drawable.empty_place).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
  }

  public static int selectedFilter;
  public static int hairType;
  public static int symbolType = 1;
  public static int stickerAdCount = 2;
  public static float previewScale = 1.0f;

  public static SparseArray<DetectedFace> itemCache = null;
  public static RequestOptions requestOptions;
  public static int filterAdCount = 9;
  public static String imageExtension = ".jpg";
  public static int buttonsPerScreen = 6;

  /**
   * The cast truncates, so 10 dp at density 2.625 gives 26 px (from 26.25).
   */
  public static int dpToPx(final int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  public static int pxToDp(final int px) {
    // The result truncates, so 100 px at density 2.625 (420 dpi) gives 38 dp.
    return (int) (px / Resources.getSystem().getDisplayMetrics().density);
  }

  /**
   * Resources.getSystem() gives the device's display metrics, not the metrics of any particular
   * app window.
   */
  public static int screenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  public static int screenHeight() {
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

  public static int gridSpan = 3;

  /**
   * Only a ".png" ending is kept, matched without regard to case and stored as given. "a.PNG"
   * stays ".PNG". "a.webp" becomes ".jpg", and so does a name with no dot, whose "" also falls to
   * ".jpg".
   */
  public static void setImageExtension(final String str) {
    int i = str.lastIndexOf(".");
    String extension = i == -1 ? "" : str.substring(i);
    imageExtension = extension;
    if (!extension.equalsIgnoreCase(".png"))
      imageExtension = ".jpg";
  }
}
