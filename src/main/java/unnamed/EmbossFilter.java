/*
 * The kernel's weights sum to 1, so flat areas keep their colour while edges turn light or dark.
 */
package unnamed;

/**
 * Embosses with the kernel -2 -1 0 / -1 1 1 / 0 1 2 (intensity 1).
 */
public final class EmbossFilter extends ImageFilter {
  private static final float[] KERNEL = {-2, -1, 0, -1, 1, 1, 0, 1, 2};

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    convolve(KERNEL, x, y, c);
  }
}
