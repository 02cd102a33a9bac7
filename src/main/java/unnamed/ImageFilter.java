package unnamed;

/**
 * A CPU image filter: maps each pixel's r, g, b (0..1) in place, keeping alpha; results are clamped.
 */
public abstract class ImageFilter {
  private int[] src;
  private int width;
  private int height;
  private final float[] neighbour = new float[3];

  /** Replaces c = {r, g, b} (0..1) with the filtered colour of the pixel at x, y. */
  protected abstract void map(float[] c, int x, int y, int width, int height);

  /** Writes the filtered ARGB pixels of src (width x height) into dst. */
  final synchronized void apply(int[] src, int[] dst, int width, int height) {
    this.src = src;
    this.width = width;
    this.height = height;
    float[] c = new float[3];
    try {
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          int i = y * width + x;
          unpack(src[i], c);
          map(c, x, y, width, height);
          dst[i] = (src[i] & 0xff000000) | channel(c[0]) << 16 | channel(c[1]) << 8 | channel(c[2]);
        }
      }
    } finally {
      this.src = null;
    }
  }

  /** Sets c to the 3x3 convolution (row-major, top row first) of the pixels around x, y, edges clamped. */
  protected final void convolve(float[] kernel, int x, int y, float[] c) {
    float[] p = neighbour;
    c[0] = c[1] = c[2] = 0;
    for (int k = 0; k < 9; k++) {
      int xx = Math.max(0, Math.min(width - 1, x + k % 3 - 1));
      int yy = Math.max(0, Math.min(height - 1, y + k / 3 - 1));
      unpack(src[yy * width + xx], p);
      for (int j = 0; j < 3; j++) {
        c[j] += kernel[k] * p[j];
      }
    }
  }

  /** Luminance with the weights 0.2125, 0.7154, 0.0721. */
  protected static float luminance(float[] c) {
    return 0.2125f * c[0] + 0.7154f * c[1] + 0.0721f * c[2];
  }

  static void unpack(int argb, float[] c) {
    c[0] = (argb >> 16 & 0xff) / 255f;
    c[1] = (argb >> 8 & 0xff) / 255f;
    c[2] = (argb & 0xff) / 255f;
  }

  private static int channel(float v) {
    // NaN becomes 0
    return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
  }
}
