package unnamed;

import android.graphics.Bitmap;

/**
 * Maps colours through a 512x512 lookup table of 8x8 tiles of 64x64: blue picks the tile, red and
 * green the cell in it. Interpolates between neighbouring cells and tiles, so an identity table
 * gives the input back. Without a table colours are unchanged.
 */
public final class LookupFilter extends ImageFilter {
  private final float[] cell = new float[3];
  private int[] table;
  private int tableWidth;
  private int tableHeight;

  public void setLookupBitmap(final Bitmap bitmap) {
    if (bitmap == null) {
      table = null;
      return;
    }
    tableWidth = bitmap.getWidth();
    tableHeight = bitmap.getHeight();
    int[] pixels = new int[tableWidth * tableHeight];
    bitmap.getPixels(pixels, 0, tableWidth, 0, 0, tableWidth, tableHeight);
    table = pixels;
  }

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    if (table == null) {
      return;
    }
    float r = c[0] * 63f;
    float g = c[1] * 63f;
    float b = c[2] * 63f;
    int r0 = (int) r;
    int g0 = (int) g;
    int b0 = (int) b;
    c[0] = c[1] = c[2] = 0;
    for (int k = 0; k < 8; k++) {
      int dr = k & 1;
      int dg = k >> 1 & 1;
      int db = k >> 2;
      float weight = (dr == 1 ? r - r0 : 1 - r + r0) * (dg == 1 ? g - g0 : 1 - g + g0)
          * (db == 1 ? b - b0 : 1 - b + b0);
      if (weight == 0) {
        continue; // also keeps the indices within 0..63
      }
      int tile = b0 + db;
      // cell centres, scaled in case the table was decoded at another size
      int tx = (2 * (tile % 8 * 64 + r0 + dr) + 1) * tableWidth / 1024;
      int ty = (2 * (tile / 8 * 64 + g0 + dg) + 1) * tableHeight / 1024;
      unpack(table[ty * tableWidth + tx], cell);
      for (int i = 0; i < 3; i++) {
        c[i] += weight * cell[i];
      }
    }
  }
}
