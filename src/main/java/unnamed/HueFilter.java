package unnamed;

/**
 * Rotates the HSV hue by an angle in degrees (positive goes red, yellow, green), keeping
 * saturation and value.
 */
public final class HueFilter extends ImageFilter {
  private final float shift;

  public HueFilter(final float degrees) {
    shift = degrees / 60f;
  }

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    float max = Math.max(c[0], Math.max(c[1], c[2]));
    float range = max - Math.min(c[0], Math.min(c[1], c[2]));
    if (range == 0) {
      return;
    }
    // hue in sixths of a turn
    float hue = max == c[0] ? (c[1] - c[2]) / range
        : max == c[1] ? 2f + (c[2] - c[0]) / range : 4f + (c[0] - c[1]) / range;
    hue += shift;
    for (int i = 0; i < 3; i++) {
      float k = ((5 - 2 * i + hue) % 6 + 6) % 6;
      c[i] = max - range * Math.max(0f, Math.min(1f, Math.min(k, 4f - k)));
    }
  }
}
