package unnamed;

/**
 * Puts the luminance (0.2125 R + 0.7154 G + 0.0721 B) in all three channels.
 */
public final class GrayscaleFilter extends ImageFilter {

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    c[0] = c[1] = c[2] = luminance(c);
  }
}
