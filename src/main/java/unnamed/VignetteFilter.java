package unnamed;

import android.graphics.PointF;

/**
 * Fades toward a colour with the distance of (x / width, y / height) from a centre, smoothstepped
 * between start and end.
 */
public final class VignetteFilter extends ImageFilter {
  private final float centreX;
  private final float centreY;
  private final float[] colour;
  private final float start;
  private final float end;

  public VignetteFilter(final PointF centre, final float[] colour, final float start, final float end) {
    centreX = centre.x;
    centreY = centre.y;
    this.colour = new float[] {colour[0], colour[1], colour[2]};
    this.start = start;
    this.end = end;
  }

  @Override
  protected void map(float[] c, int x, int y, int width, int height) {
    float d = (float) Math.hypot((float) x / width - centreX, (float) y / height - centreY);
    float t = Math.max(0f, Math.min(1f, (d - start) / (end - start)));
    float percent = t * t * (3f - 2f * t);
    for (int i = 0; i < 3; i++) {
      c[i] += (colour[i] - c[i]) * percent;
    }
  }
}
