/*
 * Each pixel becomes a weighted average of its 3x3 neighbourhood. The weights sum to 1, so flat
 * areas keep their colour.
 */
package unnamed;

/**
 * A 3x3 Gaussian blur (1 2 1 / 2 4 2 / 1 2 1 over 16).
 */
public final class BlurFilter extends ImageFilter {
  private static final float[] KERNEL = {
      1 / 16f, 2 / 16f, 1 / 16f,
      2 / 16f, 4 / 16f, 2 / 16f,
      1 / 16f, 2 / 16f, 1 / 16f};

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    convolve(KERNEL, x, y, c);
  }
}
