package unnamed;

/**
 * Draws dark edges on white: 1 - the Sobel edge strength of the luminance, in all three channels.
 */
public final class SketchFilter extends ImageFilter {
  private static final float[] SOBEL_X = {-1, 0, 1, -2, 0, 2, -1, 0, 1};
  private static final float[] SOBEL_Y = {-1, -2, -1, 0, 0, 0, 1, 2, 1};

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    // luminance is linear, so the luminance of the convolved colour is the convolved luminance
    convolve(SOBEL_X, x, y, c);
    float gx = luminance(c);
    convolve(SOBEL_Y, x, y, c);
    float gy = luminance(c);
    c[0] = c[1] = c[2] = 1f - Math.min(1f, (float) Math.sqrt(gx * gx + gy * gy));
  }
}
