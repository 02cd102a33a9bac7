// Stand-in for the image frame of a face-detection service (a trained model, not rebuilt here):
// a bitmap or image data plus its size. The Builder's image starts with non-null metadata.
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class DetectionFrame {
    public static class Metadata {
        public int width;
        public int height;
    }

    public static class Builder {
        public DetectionFrame image = new DetectionFrame();
    }

    public Bitmap bitmap;
    public ByteBuffer imageData;
    public Metadata metadata = new Metadata();
}
