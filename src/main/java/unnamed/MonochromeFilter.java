package unnamed;

/**
 * Tints the luminance toward a colour (r, g, b[, a]) with an overlay blend, at full intensity.
 */
public final class MonochromeFilter extends ImageFilter {
  private final float[] colour;

  public MonochromeFilter(final float[] colour) {
    this.colour = new float[] {colour[0], colour[1], colour[2]};
  }

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    float lum = luminance(c);
    for (int i = 0; i < 3; i++) {
      c[i] = lum < 0.5f ? 2f * lum * colour[i] : 1f - 2f * (1f - lum) * (1f - colour[i]);
    }
  }
}
