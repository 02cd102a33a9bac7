package unnamed;

/**
 * Scales each channel by 2 to the power of the exposure.
 */
public final class ExposureFilter extends ImageFilter {
  private final float factor;

  public ExposureFilter(final float exposure) {
    factor = (float) Math.pow(2, exposure);
  }

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    for (int i = 0; i < 3; i++) {
      c[i] *= factor;
    }
  }
}
