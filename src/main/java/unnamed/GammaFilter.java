package unnamed;

/**
 * Raises each channel to the power of the gamma.
 */
public final class GammaFilter extends ImageFilter {
  private final float gamma;

  public GammaFilter(final float gamma) {
    this.gamma = gamma;
  }

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    for (int i = 0; i < 3; i++) {
      c[i] = (float) Math.pow(c[i], gamma);
    }
  }
}
