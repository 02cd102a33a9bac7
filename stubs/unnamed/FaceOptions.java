// Stand-in for the options of a face-detection service (a trained model, not rebuilt here): the
// settings copied from FaceFinder.Builder into the DetectorEngine.
package unnamed;

public class FaceOptions {
    public int mode = 1;
    public int contourMode = 1;
    public int classificationMode = 1;
    public int landmarkMode = 1;
    public boolean trackingEnabled;
    public float minFaceSize = 0.1f;
}
