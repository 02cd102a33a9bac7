// Stand-in for the engine of a face-detection service (its trained model is not rebuilt here): it
// reports the bounding box of the skin-toned pixels of the frame's bitmap as one face (key 0),
// unless the box is smaller than minFaceSize times the bitmap's smaller side or there is none.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

public class DetectorEngine {
    private final FaceOptions options;

    public DetectorEngine(Context context, FaceOptions options) {
        this.options = options;
    }

    public SparseArray<DetectedFace> detect(DetectionFrame frame) {
        SparseArray<DetectedFace> faces = new SparseArray<>();
        Bitmap bitmap = frame == null ? null : frame.bitmap;
        if (bitmap == null) {
            return faces;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int left = w;
        int top = h;
        int right = -1;
        int bottom = -1;
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if (isSkin(row[x])) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return faces;
        }
        int boxW = right - left + 1;
        int boxH = bottom - top + 1;
        if (Math.min(boxW, boxH) < options.minFaceSize * Math.min(w, h)) {
            return faces;
        }
        faces.put(0, new DetectedFace(left, top, boxW, boxH));
        return faces;
    }

    /** A common RGB skin-colour rule. */
    private static boolean isSkin(int color) {
        int r = color >> 16 & 0xff;
        int g = color >> 8 & 0xff;
        int b = color & 0xff;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15
                && Math.abs(r - g) > 15 && r > g && r > b;
    }
}
