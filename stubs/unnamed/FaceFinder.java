// Stand-in for the face detector of a face-detection service (a trained model, not rebuilt here):
// hands each frame to its DetectorEngine. The Builder holds the defaults the callers read.
package unnamed;

import android.content.Context;
import android.util.SparseArray;

public class FaceFinder {
    public static class Builder {
        public Context context;
        public int mode = 1;
        public int contourMode = 1;
        public int classificationMode = 1;
        public int landmarkMode = 1;
        public boolean trackingEnabled = true;
        public float minFaceSize = 0.1f;

        public Builder(Context context) {
            this.context = context;
        }
    }

    private final DetectorEngine engine;

    public FaceFinder(DetectorEngine engine, byte unused) {
        this.engine = engine;
    }

    public SparseArray<DetectedFace> detect(DetectionFrame frame) {
        return engine.detect(frame);
    }
}
