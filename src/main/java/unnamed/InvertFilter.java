package unnamed;

/**
 * Inverts each colour channel: 1 - c.
 */
public final class InvertFilter extends ImageFilter {

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    for (int i = 0; i < 3; i++) {
      c[i] = 1f - c[i];
    }
  }
}
