package unnamed;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Base of the editor screen, whose theme has an action bar.
 */
public class CompatActivity extends Activity {

  public ActionBar getSupportBar() {
    return getActionBar();
  }
}
