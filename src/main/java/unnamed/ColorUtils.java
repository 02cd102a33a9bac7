package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ColorUtils {

  /**
   * Reads a colour resource for the given context.
   */
  public static int getColor(final Context context, final int id) {
    return ContextCompat.getColor(context, id);
  }
}
