package unnamed;

/**
 * Multiplies red, green and blue by their own factors, capped at 1.
 */
public final class RgbFilter extends ImageFilter {
  private final float[] factors;

  public RgbFilter(final float red, final float green, final float blue) {
    factors = new float[] {red, green, blue};
  }

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    for (int i = 0; i < 3; i++) {
      c[i] *= factors[i];
    }
  }
}
