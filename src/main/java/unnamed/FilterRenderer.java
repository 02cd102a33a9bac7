package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies the current ImageFilter to bitmaps on the CPU; without a filter it returns plain copies.
 */
public final class FilterRenderer {
  private final Context context;
  private ImageFilter filter;

  public FilterRenderer(final Context context) {
    this.context = context;
  }

  public void setFilter(final ImageFilter filter) {
    this.filter = filter;
  }

  /** Returns a new ARGB_8888 bitmap of the same size; the input is left untouched. */
  public Bitmap getFilteredBitmap(final Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    ImageFilter current = filter;
    int[] out = current == null ? pixels : new int[pixels.length];
    if (current != null) {
      current.apply(pixels, out, width, height);
    }
    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    result.setPixels(out, 0, width, 0, 0, width, height);
    return result;
  }
}
