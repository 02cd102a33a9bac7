/*
 * Picks a random entry from the shared static frames list for the house banner. When the list is
 * empty, it returns a fixed default entry instead.
 */
package unnamed;

import com.quanobex.manhairstylephotoeditor.R;

import java.util.ArrayList;
import java.util.Random;

public final class FrameProvider {

  public static ArrayList<FrameInfo> frames = new ArrayList<>();

  public static FrameInfo randomFrame() {
    if (frames.isEmpty())
      return new FrameInfo(R.drawable.ic_waterfall, "Waterfall Photo Editor - Waterfall Photo Frame",
              "Create Waterfall Photo Frame.",
              "com.example.sceneframes.app");

    return frames.get(new Random().nextInt(frames.size()));
  }

}
