package unnamed;

/**
 * Removes a light haze: c' = (c - d) / (1 - d), with d = y * slope + distance and y 0..1 from the top.
 */
public final class HazeFilter extends ImageFilter {
  private static final float DISTANCE = 0.2f;
  private static final float SLOPE = 0f;

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    float d = (float) y / height * SLOPE + DISTANCE;
    for (int i = 0; i < 3; i++) {
      c[i] = (c[i] - d) / (1f - d);
    }
  }
}
