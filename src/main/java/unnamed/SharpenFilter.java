package unnamed;

/**
 * Sharpens with the centre weighted 1 + 4s and the four direct neighbours -s; s starts at 0.
 */
public final class SharpenFilter extends ImageFilter {
  private float[] kernel = kernel(0f);

  public void setSharpness(final float sharpness) {
    kernel = kernel(sharpness);
  }

  private static float[] kernel(float s) {
    return new float[] {0, -s, 0, -s, 1 + 4 * s, -s, 0, -s, 0};
  }

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    convolve(kernel, x, y, c);
  }
}
