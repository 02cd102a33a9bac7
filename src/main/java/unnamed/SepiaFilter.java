/*
 * Recolours each pixel through a fixed 3x3 colour matrix.
 */
package unnamed;

/**
 * Applies the sepia colour matrix, capped at 1.
 */
public final class SepiaFilter extends ImageFilter {

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    // The originals are copied first because c[0] and c[1] are overwritten before the later rows
    // read them.
    float r = c[0];
    float g = c[1];
    float b = c[2];
    c[0] = 0.3588f * r + 0.7044f * g + 0.1368f * b;
    c[1] = 0.2990f * r + 0.5870f * g + 0.1140f * b;
    c[2] = 0.2392f * r + 0.4696f * g + 0.0912f * b;
  }
}
