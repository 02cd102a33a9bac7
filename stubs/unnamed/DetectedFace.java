// Stand-in for a face result of a face-detection service (a trained model, not rebuilt here):
// a box in the frame bitmap's pixels, with getPosition() as its top-left corner.
package unnamed;

import android.graphics.PointF;

public class DetectedFace {
    public float width;
    public float height;
    private final float left;
    private final float top;

    public DetectedFace(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public PointF getPosition() {
        return new PointF(left, top);
    }
}
